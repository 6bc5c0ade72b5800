/*
 * Checks that FileDownloadUtil copies a file's bytes into a servlet response, either as a download
 * or as an image, and that a missing path fails. A 5000-byte file is written into a JUnit
 * temporary folder and passed by path to each write method along with Spring mock request and
 * response objects. The test then compares the response body, length, headers and content type.
 */
package cn.bc.common.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FileDownloadUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void streamsFileAsAttachment() throws Exception {
		byte[] bytes = new byte[5000];
		// Each byte is i cast to byte, so the values cycle 0..127, -128..-1 and repeat; a byte
		// misplaced at any offset fails assertArrayEquals.
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		File file = tmp.newFile("report.bin");
		Files.write(file.toPath(), bytes);

		MockHttpServletResponse response = new MockHttpServletResponse();
		FileDownloadUtil.WriteFile2HttpClient(file.getPath(), "report.bin", new MockHttpServletRequest(), response);
		assertArrayEquals(bytes, response.getContentAsByteArray());
		assertEquals(5000, response.getContentLength());
		assertEquals("attachment;filename=report.bin", response.getHeader("Content-Disposition"));
		// The download call takes no encoding argument, yet the expected type carries GB2312,
		// whereas the image call below takes its charset from its last argument.
		assertEquals("application/x-msdownload;charset=GB2312", response.getContentType());

		response = new MockHttpServletResponse();
		FileDownloadUtil.WriteImage2HttpClient(file.getPath(), "a.jpg", new MockHttpServletRequest(), response, "UTF-8");
		assertEquals("image/jpeg;charset=UTF-8", response.getContentType());
		assertEquals(5000, response.getContentAsByteArray().length);

		try {
			// Appending .none names a file that does not exist; the call must throw, and its
			// message must equal the key below exactly.
			FileDownloadUtil.WriteFile2HttpClient(file.getPath() + ".none", "x", new MockHttpServletRequest(),
					new MockHttpServletResponse());
			fail();
		} catch (Exception e) {
			assertEquals("common.exception.file.not_exits", e.getMessage());
		}
	}
}
