package com.brinevik.android.widget.keyboard.crypto;

import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * Text cipher of the keyboard over NativeCrypto: keys and cipher texts travel as hex, so they never
 * hold the segment separators.
 */
final class CipherCore {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A fresh key, made by the native library from random bytes.
     */
    static String generateKey() {
        byte[] seed = new byte[16];
        RANDOM.nextBytes(seed);
        return toHex(NativeCrypto.getInstance().genCipherKey(seed));
    }

    static String encrypt(String text, String key) {
        return toHex(NativeCrypto.getInstance().cipherByKey(text.getBytes(UTF_8), fromHex(key)));
    }

    static String decrypt(String segment, String key) {
        return new String(NativeCrypto.getInstance().invCipherByKey(fromHex(segment), fromHex(key)), UTF_8);
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
