/*
 * Checks that genAuthCode returns exactly the requested number of digits, an empty string for
 * zero, and that getAuthCodeMd5Value yields a lowercase hex MD5 digest.
 */
package cn.bc.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AuthCodeUtilTest {
	@Test
	public void authCodeAndMd5() throws Exception {
		String code = AuthCodeUtil.genAuthCode(null, 30);
		assertTrue(code, code.matches("\\d{30}"));
		assertEquals("", AuthCodeUtil.genAuthCode(null, 0));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AuthCodeUtil.getAuthCodeMd5Value("abc"));
	}
}
