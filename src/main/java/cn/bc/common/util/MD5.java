/*
 * Digests a string and renders the digest as hexadecimal text.
 */
package cn.bc.common.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {
	/**
	 * 返回str的UTF-8字节的MD5值，32位小写十六进制
	 */
	public static String md5(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// ORing with 0x100 forces three hex digits and substring(1) keeps the low two: byte
			// 0x0a gives 10a, then 0a.
			sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
