/*
 * Decryption strategy that JsonCallback applies, with a key, to response bodies.
 */
package com.brinevik.service.http;

/**
 * 回调时，解密的接口
 *
 */
public interface Decryptor {

    String decrypt(String data, String key);

}
