/*
 * Binds three native byte-array methods from the YTKeyboard library, which loads when the class
 * initializes, and hands out one lazily created shared instance.
 */
package com.brinevik.android.widget.keyboard.crypto;

final class NativeCrypto {
  public static NativeCrypto crypto;

  static {
    System.loadLibrary("YTKeyboard");
  }

  public static NativeCrypto getInstance() {
    if (crypto == null) {
      crypto = new NativeCrypto();
    }
    return crypto;
  }

  public native byte[] genCipherKey(byte[] bytes);

  public native byte[] cipherByKey(byte[] bytes, byte[] bytes1);

  public native byte[] invCipherByKey(byte[] bytes, byte[] bytes1);
}
