package com.brinevik.mbank.util.security;

import com.brinevik.mbank.util.security.crypto.util.HexCodec;

import java.security.MessageDigest;

/**
 * 摘要（SHA-256，十六进制）
 */
public class DigestUtil {

    public static String digest(String text) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return HexCodec.toHex(md.digest(text.getBytes("UTF-8")));
    }
}
