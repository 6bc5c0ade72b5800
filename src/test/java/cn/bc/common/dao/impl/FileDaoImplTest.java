/*
 * Tests FileDaoImpl. Cached text loads see changes on disk only while modification checks are on.
 * Missing-file errors differ with and without the cache. Also covered: line splitting, tail reads,
 * recursive subdirectory listing and removal.
 */
package cn.bc.common.dao.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDaoImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void changeOnDisk(String path, String text) throws Exception {
		File file = new File(path);
		long stamp = file.lastModified();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		// Moving the time forward two seconds makes the change visible even where stored file
		// times are coarse.
		file.setLastModified(stamp + 2000);
	}

	@Test
	public void cachedLoadSeesChangesWhenChecked() throws Exception {
		String path = tmp.getRoot() + "/a.txt";
		FileDaoImpl dao = new FileDaoImpl();
		dao.setCacheEnable("y");
		dao.setCheckLastUpdataDate("y");
		dao.saveFile(path, "第一", "UTF-8");
		assertEquals("第一", dao.loadFromFile(path, "UTF-8"));
		changeOnDisk(path, "second");
		assertEquals("second", dao.loadFromFile(path, "UTF-8"));

		dao.setCheckLastUpdataDate("n");
		changeOnDisk(path, "third");
		// With checks off, the cached text wins over the file.
		assertEquals("second", dao.loadFromFile(path, "UTF-8"));
		dao.saveFile(path, "fourth".getBytes("UTF-8"));
		// Saving bytes through the dao refreshes the cache, and a null encoding still gives the
		// text.
		assertEquals("fourth", dao.loadFromFile(path, null));

		new File(path).delete();
		dao.setCheckLastUpdataDate("y");
		try {
			dao.loadFromFile(path);
			fail();
		} catch (Exception e) {
			// With cache and checks on, a missing file gives this message; a new dao without the
			// cache gives the message key instead.
			assertEquals("file not found:" + path, e.getMessage());
		}
		try {
			new FileDaoImpl().loadFromFile(path);
			fail();
		} catch (Exception e) {
			assertEquals("common.exception.file.file_not_exits", e.getMessage());
		}
	}

	@Test
	public void linesDirectoriesTailAndRemove() throws Exception {
		FileDaoImpl dao = new FileDaoImpl();
		String path = tmp.getRoot() + "/lines.txt";
		dao.saveFile(path, "第一行\r\nline2\nline3", "GBK");
		// Lines split on both CRLF and LF.
		assertEquals(Arrays.asList("第一行", "line2", "line3"), dao.loadFromTextFile(path, "GBK"));
		assertArrayEquals("line2\nline3".getBytes(), dao.tail(path, 11));
		// The GBK file is 19 bytes: 6 for the three Chinese characters, 2 for CRLF, then 5, 1 and
		// 5. Asking for more returns the whole file.
		assertEquals(19, dao.tail(path, 100).length);
		assertArrayEquals(new byte[] { 1, 2, 3 }, dao.loadFromInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 })));

		tmp.newFolder("a", "b");
		tmp.newFolder("c");
		String root = tmp.getRoot().getAbsolutePath();
		// true lists nested folders too, as absolute paths.
		assertEquals(new HashSet(Arrays.asList(root + "/a", root + "/a/b", root + "/c")),
				new HashSet(dao.getSubDirectory(root, true)));

		assertTrue(dao.removeFile(path));
		assertFalse(dao.removeFile(path));
	}
}
