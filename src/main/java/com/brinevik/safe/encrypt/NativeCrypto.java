/*
 * Gives singleton access to the yt_safe library's native cipher and inverse cipher over byte
 * arrays. encrypt and decrypt call through the static crypto field, so getInstance must run before
 * either one.
 */
package com.brinevik.safe.encrypt;

public class NativeCrypto {

    public static NativeCrypto crypto;

    static {
        System.loadLibrary("yt_safe");
    }

    public static NativeCrypto getInstance() {
        if (crypto == null) {
            crypto = new NativeCrypto();
        }
        return crypto;
    }

    public byte[] encrypt(byte[] input) {
        return crypto.cipher(input);
    }

    public byte[] decrypt(byte[] input) {
        return crypto.invCipher(input);
    }

    private native byte[] cipher(byte[] input);

    private native byte[] invCipher(byte[] input);
}
