/*
 * Operations every keyboard input buffer provides: edit, replace, and read back plain or
 * encrypted.
 */
package com.brinevik.android.widget.keyboard.input;

public abstract class InputBuffer {
	public abstract void clear();
	public abstract void setText(String text, int length);
	public abstract String getText(boolean enc);
	public abstract int getLength();
	public abstract void append(String key);
	public abstract void deleteLast();
}
