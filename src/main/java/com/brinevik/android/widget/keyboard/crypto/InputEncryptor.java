package com.brinevik.android.widget.keyboard.crypto;

import android.content.Context;

import com.brinevik.basic.R;
import com.brinevik.mbank.util.security.ByteEncoder;
import com.brinevik.mbank.util.security.cipher.RawResourceCipher;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class InputEncryptor {
  private static final String TAG = InputEncryptor.class.getSimpleName();

  /**
   * Encrypts input
   * 
   * @param context
   *            context used to read the key resource
   * 
   * @param text
   *            the input text
   * 
   * @return the encrypted text, or an empty string on failure
   */
  public static String encrypt(Context context, String text) {
    String ret = "";
    try {
      // The offset is 0 to 99 inclusive, or 1 if SHA1PRNG is unavailable.
      int n = nextRandom(99);
      // shift every byte by a random offset
      byte[] bs = text.getBytes();
      byte[] reformedBs = new byte[bs.length];
      for (int i = 0; i < bs.length; i++) {
        // The byte cast wraps on overflow, e.g. 120 + 10 becomes -126.
        reformedBs[i] = (byte) (bs[i] + n);
      }
      // The offset is always written as two digits, e.g. 7 becomes "07", so the prefix has a fixed
      // length.
      text = String.format("%02d%s", n, ByteEncoder.encode(reformedBs));
      // Spaces are stripped from the cipher output; any exception above leaves the result empty.
      ret = RawResourceCipher.encrypt(context, text.getBytes(), R.raw.keyboard_sm).replaceAll(" ", "");
    } catch (Exception e) {
    }
    return ret;
  }

  /**
   * Returns a value from 0 to n inclusive, or 1 when the generator cannot be created.
   */
  private static int nextRandom(int n) {
    SecureRandom raddom = null;
    int a = 1;
    try {
      raddom = SecureRandom.getInstance("SHA1PRNG");
    } catch (NoSuchAlgorithmException e) {
    }
    if (raddom != null) {
      a = raddom.nextInt(n + 1);
    }
    return a;
  }
}
