package com.brinevik.mbank.util.security;

import android.app.Application;
import android.content.Context;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密（数字信封）：请求报文用每次请求的随机密钥加密，随机密钥用服务端证书（UserCert.der）加密后一起上送；
 * 响应报文由服务端用同一随机密钥加密返回。
 */
public class CryptoUtil {

    private static final String CERT_FILE = "UserCert.der";

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom random = new SecureRandom();

    /**
     * 生成每次请求的随机密钥（16位）
     */
    public static String generateKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    public static String generateRandomKey() {
        return generateKey();
    }

    /**
     * 请求报文加密
     */
    public static String encrypt(Context context, String text, String key) {
        try {
            return envelope(context, Base64Coder.encode(AesCipher.encrypt(text.getBytes("UTF-8"), aesKey(key))), key, "AES");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 响应报文解密
     */
    public static String decrypt(Context context, String text, String key) {
        try {
            return new String(AesCipher.decrypt(Base64Coder.decode(text), aesKey(key)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encryptWithSm(Context context, String text, String key) {
        try {
            return envelope(context, Base64Coder.encode(sm4(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key)), key, "SM4");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptWithSm(Context context, String text, String key) {
        try {
            return new String(sm4(Cipher.DECRYPT_MODE, Base64Coder.decode(text), key), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 密码用服务端证书加密
     */
    public static String encryptPasswordDer(Context context, String text) {
        try {
            return rsa(context, text);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String envelope(Context context, String data, String key, String alg) throws Exception {
        JSONObject json = new JSONObject();
        json.put("alg", alg);
        json.put("key", rsa(context, key));
        json.put("data", data);
        return json.toString();
    }

    private static String rsa(Context context, String text) throws Exception {
        synchronized (RsaEncryptor.class) {
            return RsaEncryptor.getInstance((Application) context.getApplicationContext(), CERT_FILE).encrypt(text);
        }
    }

    private static Key aesKey(String key) throws Exception {
        return AesCipher.createKey(key.getBytes("UTF-8"));
    }

    private static byte[] sm4(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("SM4/CBC/PKCS5Padding", new BouncyCastleProvider());
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "SM4"), new IvParameterSpec(AesCipher.iv.getBytes("UTF-8")));
        return cipher.doFinal(data);
    }
}
