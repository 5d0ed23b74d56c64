package com.brinevik.android.widget.keyboard.crypto;

public interface TextCipher {
  /**
   * Get the encryption key
   * 
   * @return the encryption key
   */
  String getKey();

  /**
   * Returns currentEncTxt with text encrypted and appended as one new segment.
   */
  String appendEncrypted(String currentEncTxt, String text, String key);

  String trimLastSegment(String encTxt, String key);

  String decryptSegments(String encTxt, int len, String key);
}
