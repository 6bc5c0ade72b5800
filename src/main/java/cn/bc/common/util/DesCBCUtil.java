/*
 * encrypt and decrypt both go through doFinal, differing only in the cipher mode, so the same key
 * string must be used both ways.
 */
package cn.bc.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密，CBC模式，PKCS5填充；密钥取key的UTF-8字节的前8位，也用作初始向量
 */
public class DesCBCUtil {
	public static byte[] encrypt(byte[] data, String key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, String key) throws Exception {
		// DESKeySpec throws InvalidKeyException when the key has fewer than 8 UTF-8 bytes; bytes
		// past the eighth are ignored.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec),
				new IvParameterSpec(keySpec.getKey(), 0, 8));
		// PKCS5 padding rounds the output up to a multiple of 8: 5 bytes encrypt to 8, and 8 bytes
		// to 16.
		return cipher.doFinal(data);
	}
}
