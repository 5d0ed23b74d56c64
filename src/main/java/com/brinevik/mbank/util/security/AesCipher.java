/*
 * Wraps javax.crypto AES. createKey turns raw bytes into an AES key, and the encrypt and decrypt
 * methods run a Cipher in the given transformation with the class's static iv. The plain encrypt
 * and decrypt use AES/CBC/PKCS5Padding. Decryption only recovers the data when it uses the same
 * key, iv and transformation as encryption.
 */
package com.brinevik.mbank.util.security;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/****************************************************************************
 * AES加密类
 ***************************************************************************/
public class AesCipher {
    
	// 初始向量，16字节长
	static String iv = "IV_PLACEHOLDER16";
    
	static String code = "CODE_PLACEHOLDER";

	/**
	 * 生成密钥 AES
	 */
	public static Key createKey(byte[] rawKeyData) {
		// The raw key length picks the AES variant: 16, 24 or 32 bytes. Other lengths fail when
		// the Cipher is initialised.
		return new SecretKeySpec(rawKeyData, "AES");
	}

	/**
	 * 加密
	 */
	public static byte[] encrypt(byte[] data, Key key) throws Exception {
		String transformation = "AES/CBC/PKCS5Padding"; // 算法/模式/填充
		return encryptWithTransformation(data, key, transformation);
	}

	/**
	 * 加密 带加密类型的填充方式
	 */
	public static byte[] encryptWithTransformation(byte[] data, Key key,
			String transformation) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		// CBC needs the iv's UTF-8 bytes to be exactly 16 long, or init throws.
		IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, key, iv1);

		// PKCS5 padding rounds the output up to whole 16-byte blocks, so 20 bytes in give 32 bytes
		// out.
		return cipher.doFinal(data);
	}

	/**
	 * 解密
	 */
	public static byte[] decrypt(byte[] data, Key key) throws Exception {
		String transformation = "AES/CBC/PKCS5Padding"; // 算法/模式/填充
		return decryptWithTransformation(data, key, transformation);
	}

	/**
	 * 解密
	 */
	public static byte[] decryptWithTransformation(byte[] data, Key key,
			String transformation) throws Exception {

		Cipher cipher = Cipher.getInstance(transformation);
		IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes("UTF-8"));
		cipher.init(Cipher.DECRYPT_MODE, key, iv1);

		// Throws when the input isn't a whole number of blocks or the padding fails its check, as
		// it usually does with a wrong key.
		return cipher.doFinal(data);
	}
}
