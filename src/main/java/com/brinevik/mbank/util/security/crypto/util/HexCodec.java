/*
 * Converts between byte arrays and uppercase hex strings, splits an int into four big-endian
 * bytes, and parses hex text that may contain spaces into a BigInteger.
 */
package com.brinevik.mbank.util.security.crypto.util;

import java.math.BigInteger;

/**
 * 十六进制类
 */
public class HexCodec {

    public static String toHex(byte[] bytes) {
        String res = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte to 0–255, so toHexString never returns a
            // sign-extended eight-digit value. Single digits get a leading zero, so {0x0A, (byte)
            // 0xFF} becomes "0AFF".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                res += "0" + hex;
            } else {
                res += hex;
            }
        }
        return res.toUpperCase();
    }

    public static byte[] fromHex(String hex) {
        // Each pair of characters makes one byte. With an odd length the last character is
        // dropped, so "ABC" yields only 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = hexPairToByte(hex.substring(i * 2, i * 2 + 1),
                    hex.substring(i * 2 + 1, i * 2 + 2));
        }
        return bytes;
    }

    public static byte[] toBytes(int i) {
        // Most significant byte comes first: 0x01020304 gives {1, 2, 3, 4}.
        return new byte[]{(byte) (i >>> 24), (byte) ((0x00ffffff & i) >>> 16),
                (byte) ((0x0000ffff & i) >>> 8), (byte) (0x000000ff & i),};

    }

    public static BigInteger toBigInteger(String hex) {
        // Spaces are stripped first, so "01 FF" parses as 0x01FF = 511.
        return new BigInteger(removeSpaces(hex), 16);
    }

    private static byte hexPairToByte(String first, String second) {
        return (byte) (((byte) (Byte.decode("0x" + first) << 4) | Byte
                .decode("0x" + second)));
    }

    public static String removeSpaces(String input) {
        return input.replaceAll(" ", "");
    }


}
