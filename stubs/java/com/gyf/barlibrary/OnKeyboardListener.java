// Stand-in for ImmersionBar's OnKeyboardListener (old com.gyf.barlibrary package, not served on Maven Central).
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
