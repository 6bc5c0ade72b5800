/*
 * Tests SequenceDaoImpl with definitions made of five colon-separated parts. Names match
 * regardless of case, but only as a whole. A sequence flagged y keeps its last value in a .seq
 * file under the data path.
 */
package cn.bc.common.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SequenceDaoImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SequenceDaoImpl dao(String... defs) {
		SequenceDaoImpl dao = new SequenceDaoImpl();
		dao.setDataFilePath(tmp.getRoot().getPath() + "/seq/");
		dao.setSequenceDefList(Arrays.asList(defs));
		return dao;
	}

	@Test
	public void valuesWrapAndPersist() throws Exception {
		SequenceDaoImpl dao = dao("ORDER:3:1:10:y", "memo:1:0:99:n");
		// Stepping by 3 from 1 gives 4, 7 and 10; the next value would pass 10, so it wraps to 1.
		assertEquals(4, dao.nextValue("order"));
		assertEquals(7, dao.nextValue("Order"));
		assertEquals(10, dao.nextValue("order"));
		assertEquals(1, dao.nextValue("order"));
		assertEquals(1, dao.nextValue("memo"));
		assertEquals("1", new String(Files.readAllBytes(new File(tmp.getRoot(), "seq/order.seq").toPath())));
		// A new instance reads the saved 1 and continues to 4.
		assertEquals(4, dao("order:3:1:10:y").nextValue("order"));
		// memo is flagged n and leaves no file.
		assertEquals(false, new File(tmp.getRoot(), "seq/memo.seq").exists());
	}

	@Test
	public void unknownAndMalformedDefinitions() throws Exception {
		try {
			dao("order:1:0:9:n").nextValue("other");
			fail();
		} catch (Exception e) {
			assertEquals("common.exception.sequence.unknown_sequence", e.getMessage());
		}
		try {
			// Four parts instead of five are refused.
			dao("order:1:0:9").nextValue("order");
			fail();
		} catch (Exception e) {
			assertEquals("common.exception.sequence.invalid_define", e.getMessage());
		}
	}

	@Test
	public void nameMatchesTheWholeDefinedName() throws Exception {
		// a is not taken from the ab definition, and order does not match ORDER_SEQ.
		assertEquals(5, dao("ab:1:0:100:n", "a:5:0:100:n").nextValue("a"));
		try {
			dao("ORDER_SEQ:1:100:105:y").nextValue("order");
			fail();
		} catch (Exception e) {
			assertEquals("common.exception.sequence.unknown_sequence", e.getMessage());
		}
		assertEquals(false, new File(tmp.getRoot(), "seq/order.seq").exists());
	}
}
