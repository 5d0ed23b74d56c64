package com.brinevik.android.widget.keyboard.input;

import com.brinevik.android.widget.keyboard.crypto.DefaultTextCipher;
import com.brinevik.android.widget.keyboard.crypto.TextCipher;

/**
 * <b><code>SecureInputBuffer</code></b>
 * <p/>
 * 加密字符输入缓冲区
 */
public class SecureInputBuffer extends InputBuffer {
	
	private int maxLength = 999;
	private TextCipher cipher;
	private StringBuffer buffer;
	private String cipherText;
	private int length;

	public SecureInputBuffer(int maxLength, TextCipher cipher) {
		this.maxLength = maxLength;
		this.cipher = cipher;
		this.buffer = new StringBuffer();
		this.length = 0;
		this.cipherText = cipher.getKey();
	}

	public SecureInputBuffer(int maxLength) {
		this(maxLength, new DefaultTextCipher());
	}

	@Override
	public void clear() {
		this.cipherText = cipher.getKey();
		this.buffer = new StringBuffer();
		this.length = 0;
	}

	@Override
	public void setText(String text, int length) {
		// Text containing the separator is taken as the encrypted form from getText(true): key and
		// buffer are restored as they are and the given length is trusted. Otherwise a fresh key
		// is taken, and only when text has exactly length characters is each one re-appended.
		String[] items = text.split("\u001d");
		if (items.length >= 2) {
			this.cipherText = items[0];
			this.buffer = new StringBuffer(items[1]);
			this.length = length;
		} else {
			this.cipherText = this.cipher.getKey();
			if(text.length() == length) {
				this.buffer = new StringBuffer();
				this.length = 0;
				for(int i=0;i<length;i++) {
					this.append(""+text.charAt(i));
				}
			}
		}
	}

	@Override
	public String getText(boolean enc) {
		// Plain reads need the stored count, since decryptSegments is given length alongside the
		// buffer.
		return enc ? cipherText+"\u001d"+buffer.toString() : cipher.decryptSegments(buffer.toString(), length, cipherText);
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public void append(String key) {
		// Keys past maxLength are dropped silently, as is a key for which appendEncrypted returns
		// null.
		if (this.length < this.maxLength) {
			String result = cipher.appendEncrypted(this.buffer.toString(), key, this.cipherText);
			if (result != null) {
				this.buffer = new StringBuffer(result);
				this.length++;
			}
		}
	}

	@Override
	public void deleteLast() {
		// Deleting from an empty buffer does nothing, and a null from trimLastSegment leaves both
		// buffer and count unchanged.
		if (this.length > 0) {
			String result = cipher.trimLastSegment(this.buffer.toString(), this.cipherText);
			if (result != null) {
				this.buffer = new StringBuffer(result);
				this.length--;
			}
		}
	}
}
