/*
 * Checks that MimeFile turns files added as byte arrays or by path into Base64 parts of a
 * multipart/mixed text. It also checks that adding a path that does not exist throws.
 */
package cn.bc.common.mimefile;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MimeFileTest {
	@Test
	public void filesBecomeBase64Parts() throws Exception {
		File src = File.createTempFile("mime", ".txt");
		src.deleteOnExit();
		Files.write(src.toPath(), "from file".getBytes("UTF-8"));
		MimeFile mimeFile = new MimeFile();
		mimeFile.addFile("a.txt", "hello".getBytes("UTF-8"));
		mimeFile.addFile("b.txt", src.getPath());

		String text = mimeFile.toString();
		// Header lines and parts are separated by "\n\r" in that order, not "\r\n", so the
		// expected strings use it too.
		assertTrue(text, text.startsWith("version:1.0\n\rContent-Type:multipart/mixed; boundary=\"0420-0851-47-PART-BREAK\""));
		assertTrue(text, text.contains("filename=\"a.txt\"\n\raGVsbG8=\n\r"));
		// A part added by path carries the Base64 of the file's content, read when it is added.
		assertTrue(text, text.contains("filename=\"b.txt\"\n\rZnJvbSBmaWxl\n\r"));
		try {
			mimeFile.addFile("c.txt", src.getPath() + ".missing");
			fail();
		} catch (Exception e) {
			// The message text is matched as spelled, "file_not_exits".
			assertTrue(e.getMessage().contains("file_not_exits"));
		}
	}
}
