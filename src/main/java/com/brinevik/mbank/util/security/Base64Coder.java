/*
 * Converts bytes to Base64 text with the standard alphabet and '=' padding, and converts such text
 * back. encode adds a space after every 15 four-character groups. decodeInto skips every character
 * at or below a space before each group, so those spaces and any line breaks are ignored on
 * decoding. decode collects decodeInto's output in memory and turns an IOException into a
 * RuntimeException.
 */
package com.brinevik.mbank.util.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * BASE64编码，只是把二进制数据进行传输编码，不可用来加密数据。
 *
 */
public class Base64Coder {
	/**
	 * <p>
	 * 码表，序列号对应的字符
	 * </p>
	 * 
	 */
	private static final char[] ALPHABET =
	            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * <p>
	 * 使用BASE64对byte数组进行编码,每15组字符后加一个空格
	 * </p>
	 * 
	 * @param idata
	 *            需要编码的原数据,
	 * @return String 编码后的String串.
	 */
	public static String encode(byte[] idata) {
		int size = idata.length;

		StringBuffer ar = new StringBuffer(idata.length * 3 / 2);

		int i = 0;
		// 用于记录组数，每15组加一个空格
		int m = 0;
		// This loop handles only full three-byte groups; for 5 bytes it runs once, leaving i = 3 =
		// size - 2 for the two-byte tail below.
		while (i < size - 2) {
			// Masking with 0xff stops negative bytes from sign-extending; the 24 bits are then
			// split into four 6-bit alphabet indices.
			int n = ((idata[i] & 0xff) << 16) | ((idata[i + 1] & 0xff) << 8) | (idata[i + 2] & 0xff);

			ar.append(ALPHABET[(n >> 18) & 0x3f]);
			ar.append(ALPHABET[(n >> 12) & 0x3f]);
			ar.append(ALPHABET[(n >> 6) & 0x3f]);
			ar.append(ALPHABET[n & 0x3f]);
			i += 3;

			// 每15组加一空格
			m++;
			// A space follows group 15, 30 and so on, that is every 60 output characters, even
			// after the last full group.
			if (m >= 15) {
				ar.append(" ");
				m = 0;
			}
		}

		// Two leftover bytes give three characters plus one '='; one leftover byte gives two
		// characters plus "==". Empty input gives an empty string.
		if (i == size - 2) {

			int n = ((idata[i] & 0xff) << 16) | ((idata[i + 1] & 0xff) << 8);
			ar.append(ALPHABET[(n >> 18) & 0x3f]);
			ar.append(ALPHABET[(n >> 12) & 0x3f]);
			ar.append(ALPHABET[(n >> 6) & 0x3f]);
			ar.append("=");
		} else if (i == size - 1) {
			int n = ((idata[i] & 0xff) << 16);
			ar.append(ALPHABET[(n >> 18) & 0x3f]);
			ar.append(ALPHABET[(n >> 12) & 0x3f]);
			ar.append("==");
		}

		return ar.toString();
	}

	/**
	 * <p>
	 * 获取字符对应的序列号
	 * </p>
	 * 
	 * @param c
	 * @return int
	 */
	private static int decodeChar(char c) {

		int temp = 0;
		// A-Z map to 0-25, a-z to 26-51 and 0-9 to 52-61; '=' maps to 0 so padded groups decode
		// the same way, and any other character throws.
		if (c >= 'A' && c <= 'Z') {
			temp = c - 'A';
		} else if (c >= 'a' && c <= 'z') {
			temp = c - 'a' + 26;

		} else if (c >= '0' && c <= '9') {
			temp = c - '0' + 26 + 26;

		} else {
			switch (c) {
			case '+':
				temp = 62;
				break;
			case '/':
				temp = 63;
				break;
			case '=':
				temp = 0;
				break;
			default:
				throw new RuntimeException("unexpected code: " + c);
			}
		}

		return temp;
	}

	/**
	 * <p>
	 * BASE64编码的字符串解码成byte[]
	 * </p>
	 * 
	 * @param sdata
	 * @return byte[]
	 */
	public static byte[] decode(String sdata) {
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		try {
			decodeInto(sdata, ostream);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decodedBytes = ostream.toByteArray();
		try {
			ostream.close();
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " + e.toString());
		}
		return decodedBytes;
	}

	/**
	 * <p>
	 * BASE64编码的字符串进行解码，结果写入输出流
	 * </p>
	 * 
	 * @param sdata
	 * @param ostream
	 * @throws IOException
	 */
	private static void decodeInto(String sdata, OutputStream ostream)
			throws IOException {
		int pos = 0;
		int length = sdata.length();

		while (true) {
			while (pos < length && sdata.charAt(pos) <= ' ') {
				pos++;
			}
			if (pos == length) {
				return;
			}

			// Always reads four characters, so a group cut short by the end of the string throws
			// StringIndexOutOfBoundsException.
			int tri = (decodeChar(sdata.charAt(pos)) << 18)
					+ (decodeChar(sdata.charAt(pos + 1)) << 12)
					+ (decodeChar(sdata.charAt(pos + 2)) << 6)
					+ (decodeChar(sdata.charAt(pos + 3)));

			ostream.write((tri >> 16) & 255);
			// '=' in the third position means the group held one byte, and in the fourth, two
			// bytes; decoding ends there and ignores anything after it.
			if (sdata.charAt(pos + 2) == '=') {
				return;
			}
			ostream.write((tri >> 8) & 255);
			if (sdata.charAt(pos + 3) == '=') {
				return;
			}
			ostream.write(tri & 255);

			pos += 4;
		}
	}

}
