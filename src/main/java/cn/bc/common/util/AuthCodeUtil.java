package cn.bc.common.util;

import java.security.SecureRandom;

public class AuthCodeUtil {
	/**
	 * 得到校验息的MD5值 (加密后的校验串)
	 * 
	 * @param inputStr
	 *            表示： 帐户名+登录密码+加密后的校验串+源申请序列号+年月日时分秒
	 * @return 返回MD5 编码后的串
	 * @throws Exception
	 */
	public static String getAuthCodeMd5Value(String inputStr) throws Exception {
		return MD5.md5(inputStr);
	}

	/**
	 * 生成Authorization Code(校验串)
	 * 
	 * @param authCodeType
	 *            表示：可指定生成算法或类型，当前未使用
	 * @param authCodeLen
	 *            表示：算法生成的校验串的长
	 * @return 返回生成的校验串
	 * @throws Exception
	 */
	public static String genAuthCode(String authCodeType, int authCodeLen)
			throws Exception {

		String authCode = "";

		// The generator is seeded by the platform and is not reproducible between calls.
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");

		// Random longs are appended with minus signs removed until the string has at least five
		// digits more than needed, so the substring below never runs short.
		while (authCode.length() < authCodeLen + 5) {
			authCode += random.nextLong();
			authCode = authCode.replaceAll("-", "");
		}

		// An authCodeLen of zero gives an empty code, and a negative length throws from substring.
		authCode = authCode.substring(0, authCodeLen);

		return authCode;
	}

}
