/*
 * Runs Test.main with System.out captured in a UTF-8 buffer and checks what it prints: twenty
 * 18-digit lines, then one fixed string.
 */
package cn.bc.common.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestTest {
	@Test
	public void printsStampsAndReplacedString() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Restored in finally so a failure inside main cannot leave System.out redirected for
		// later tests.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			cn.bc.common.test.Test.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The optional \r lets the split work with either line separator.
		String[] lines = out.toString("UTF-8").split("\\r?\\n");
		assertEquals(21, lines.length);
		for (int i = 0; i < 20; i++) {
			assertTrue(lines[i], lines[i].matches("\\d{18}"));
		}
		assertEquals("<~{G)JU1jV>~}>1</~{G)JU1jV>~}>abc", lines[20]);
	}
}
