/*
 * Encodes without line breaks; decodes with the MIME decoder, which skips line separators and
 * other characters outside the alphabet.
 */
package cn.bc.common.util;

/**
 * Base64编码与解码
 */
public class Base64 {
	public static String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * 解码encode写出的文本，行分隔符被忽略
	 */
	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
