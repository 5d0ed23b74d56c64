package com.brinevik.android.widget.keyboard.crypto;

public class DefaultTextCipher implements TextCipher {
  @Override
  public String getKey() {
    return CipherCore.generateKey();
  }

  @Override
  public String appendEncrypted(String currentEncTxt, String text, String key) {
    String ret = currentEncTxt;
    try {
      // If encryption throws, the accumulated text comes back unchanged.
      ret += CipherCore.encrypt(text, key) + '\u001F'; // '\u001F' <-> '\037'
    } catch (Exception e) {
    }
    return ret;
  }

  @Override
  public String trimLastSegment(String encTxt, String key) {
    String ret = "";
    if (encTxt.split("\u001F").length <= 1) {
      return ret;
    }

    ret = encTxt.substring(0, encTxt.length() - 1);
    ret = ret.substring(0, ret.lastIndexOf('\u001F') + 1);
    return ret;
  }

  @Override
  public String decryptSegments(String encTxt, int len, String key) {
    StringBuffer realText = new StringBuffer();
    String[] segments = encTxt.split("\u001F");
    // If the segment count differs from len, nothing is decrypted and "" is returned.
    if (segments.length == len) {
      for (String s : segments) {
        realText.append(CipherCore.decrypt(s, key));
      }
    }
    return realText.toString();
  }
}
