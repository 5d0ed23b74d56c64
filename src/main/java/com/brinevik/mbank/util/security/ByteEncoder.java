package com.brinevik.mbank.util.security;

/**
 * 字节编码（BASE64，同 Base64Coder）
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64Coder.encode(data);
    }
}
