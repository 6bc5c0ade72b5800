/*
 * Writes and reads text in GBK and in the default encoding, and checks that a missing file gives
 * null bytes or empty text. It also lists files in a directory by a semicolon-separated list of
 * extensions.
 */
package cn.bc.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void textBytesAndNamesByExtension() throws Exception {
		String path = tmp.getRoot() + "/a.txt";
		FileUtils.writeToFile(path, "中文", "GBK");
		// Two Chinese characters take two bytes each in GBK, hence 4.
		assertEquals(4, FileUtils.readBytesFromFile(path).length);
		assertEquals("中文", FileUtils.readFromFile(path, "GBK"));
		// A null encoding on write and "" on read both fall back to the same default, so the text
		// round-trips.
		FileUtils.writeToFile(path, "中文", null);
		assertEquals("中文", FileUtils.readFromFile(path, ""));
		assertNull(FileUtils.readBytesFromFile(path + ".none"));
		assertEquals("", FileUtils.readFromFile(path + ".none", "UTF-8"));

		tmp.newFile("b.csv");
		tmp.newFile("c.TXT");
		tmp.newFile("d.doc");
		// c.TXT and d.doc are left out, so matching is case-sensitive, and the names come back as
		// absolute paths.
		List names = FileUtils.getFileNames(tmp.getRoot().getPath(), ".txt;.csv");
		Collections.sort(names);
		String root = tmp.getRoot().getAbsolutePath();
		assertEquals(Arrays.asList(root + File.separator + "a.txt", root + File.separator + "b.csv"), names);
		// An empty extension list matches nothing.
		assertEquals(0, FileUtils.getFileNames(tmp.getRoot().getPath(), "").size());
	}
}
