/*
 * Decrypts Base64 text that was RSA-encrypted in fixed-size blocks, using an X.509-encoded public
 * key given as a Base64 string. decryptWithKeyString builds the key with loadPublicKey.
 * decryptWithKey then cuts the ciphertext into blocks of getBlockSize bytes, decrypts each with
 * PKCS#1 padding and decodes the joined plaintext as UTF-8. parsePublicKey is a separate parser
 * that maps each failure to a logged error code.
 */
package com.veltalio.mobile.push;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.brinevik.mbank.util.security.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 封装分段Rsa加密解密的基本操作方法
 */
public class RsaUtils {

    public static final byte[] partMarker = "#PART#".getBytes();

    /**
     * 生成密钥对
     *
     * @param keyLength 有效密钥长度
     */
    public static KeyPair generateKeyPair(int keyLength) {
        KeyPair keyPair = null;
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            // keyLength is the modulus size in bits, e.g. 1024; an unavailable algorithm is logged
            // and null is returned.
            keyGen.initialize(keyLength);
            keyPair = keyGen.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            PushLog.logError("RSA exception:::" + e.getMessage());
        }
        return keyPair;
    }

    /**
     * 解析Base64编码的公钥字符串
     *
     * @param publicKeyString
     */
    public static PublicKey parsePublicKey(String publicKeyString) throws Exception {
        // Each caught failure is logged with its own code and rethrown as a plain Exception with a
        // message; other runtime exceptions pass through unchanged.
        try {
            byte[] publicKeyDecode = Base64Coder.decode(publicKeyString);
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(publicKeyDecode));
            return publicKey;
        } catch (NoSuchAlgorithmException e) {
            PushLog.logError("ErrorCode : 80000301");
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            PushLog.logError("ErrorCode : 80000302");
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            PushLog.logError("ErrorCode : 80000303");
            throw new Exception("公钥数据为空");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String decryptWithKey(String str, Key key, int keyLength) throws Exception {
        String outputStr = null;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Decrypting with a public key recovers data that was encrypted with the matching private
        // key.
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] inputBytes = Base64.decode(str, Base64.DEFAULT);

        int inputLength = inputBytes.length;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int offset = 0;
            byte[] cache;
            // One RSA ciphertext block is exactly one modulus long, so for a 1024-bit key bs is
            // 128 bytes.
            int bs = getBlockSize(keyLength);
            int i = 0;
            // 对数据分段解密
            while (inputLength - offset > 0) {
                if (inputLength - offset > bs) {
                    // doFinal resets the cipher after each block, so one instance serves every
                    // block. Example: 256 input bytes give two calls, at offsets 0 and 128, each
                    // with 128 bytes.
                    cache = cipher.doFinal(inputBytes, offset, bs);
                } else {
                    // The last or only block takes whatever bytes remain.
                    cache = cipher.doFinal(inputBytes, offset, inputLength - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the block count, giving the sequence 0, bs, 2·bs
                // and so on.
                offset = i * bs;
            }
            byte[] decryptedData = out.toByteArray();
            // All block plaintexts are joined before decoding, so a multibyte character split
            // across two blocks still decodes correctly.
            outputStr = new String(decryptedData, "UTF-8");
        } catch (Exception e) {
            throw e;
        }
        return outputStr;
    }


    public static int getBlockSize(int keyLength) {
        // Integer division turns bits into bytes: 1024 becomes 128, 2048 becomes 256.
        int blockSize = keyLength / 8 ;
        return  blockSize;
    }


    public static String decryptWithKeyString(String str, String publicKeyString, int keyLength) throws Exception {
        return decryptWithKey(str, loadPublicKey(publicKeyString), keyLength);
    }


    private static PublicKey loadPublicKey(@NonNull String publicKey) {

        // Decodes with Android's Base64, whereas parsePublicKey uses Base64Coder.
        byte[] decodedPublicKey = Base64.decode(publicKey, Base64.DEFAULT);
        try {
            RSAPublicKey publicKey1 = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedPublicKey));
            return publicKey1;
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            // Key errors become an unchecked IllegalArgumentException that keeps the original
            // cause and is not logged here.
            throw new IllegalArgumentException("Load public key failed " + e, e);
        }
    }
}
