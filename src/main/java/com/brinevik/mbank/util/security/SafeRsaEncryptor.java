/*
 * Encrypts text with the RSA public key of an X.509 certificate read through AssetFileInputStream
 * and returns Base64 text. A private singleton holds the cipher. getInstance swallows init
 * failures and returns an instance without a cipher. The next getInstance call retries init, and
 * encrypt refuses to run without a cipher.
 */
package com.brinevik.mbank.util.security;

import android.app.Application;

import com.brinevik.safe.io.AssetFileInputStream;

import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

import org.apache.commons.lang.ArrayUtils;

public class SafeRsaEncryptor {
	private static SafeRsaEncryptor instance =  null;
	private Cipher cipher;
	
	private SafeRsaEncryptor() {
	}

	public static SafeRsaEncryptor getInstance(Application app, String fileName) {
		if (instance == null || instance.cipher == null) {
			instance = new SafeRsaEncryptor();
			try {
				instance.init(app, fileName);
			} catch (Exception e) {

			}
		}
		
		return instance;
	}

	private void init(Application app, String modules) throws Exception {
		CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
		
		// 通过AssetFileInputStream读取assets文件
		AssetFileInputStream inputstream = new AssetFileInputStream(app, modules);
	    
		PublicKey publicKey;
		try {
			// The stream is closed in the finally block even when certificate parsing throws.
			publicKey = certificatefactory.generateCertificate(inputstream).getPublicKey();
		} finally {
			inputstream.close();
		}

		cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
	}

	public String encrypt(String text) throws Exception {
		if (cipher == null) {
			// Without this check, a failed init would surface as a NullPointerException at the
			// first doFinal.
			throw new IllegalStateException("cipher not initialized");
		}
		byte[] clearText = text.getBytes("UTF-8"), result = ArrayUtils.EMPTY_BYTE_ARRAY;
		byte[] tmp = null;
		final int len = 100;
		// Input is split into 100-byte chunks, each encrypted separately; each ciphertext is as
		// long as the key modulus, so the output is the chunk count times the modulus length
		// before Base64.
		for (int i = 0; i < clearText.length; i += len) {
			tmp = cipher.doFinal(ArrayUtils.subarray(clearText, i, i + len));
			result = ArrayUtils.addAll(result, tmp);
		}
		return Base64Coder.encode(result);
	}
}
