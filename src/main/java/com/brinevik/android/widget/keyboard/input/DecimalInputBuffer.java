package com.brinevik.android.widget.keyboard.input;

import com.brinevik.android.widget.keyboard.crypto.DefaultTextCipher;
import com.brinevik.android.widget.keyboard.crypto.TextCipher;
import com.brinevik.utils.DigitsValidator;

/**
 * <b><code>DecimalInputBuffer</code></b>
 * <p/>
 * 小数点输入缓冲区
 */
public class DecimalInputBuffer extends InputBuffer {
	
	/**
	 * maxLength caps integer digits only and maxDecimals caps fraction digits; the constructor
	 * overwrites both defaults.
	 */
	private int maxLength = 999;
	private int maxDecimals = 2;
	/**
	 * Digit counts are kept apart from the buffers because decryptSegments needs each part's count
	 * to read it back.
	 */
	private int integerLength = -1;
	private int decimalLength = -1;
	private boolean hasDecimal = false;
	private TextCipher cipher;
	private StringBuffer integerBuffer;
	private StringBuffer decimalBuffer;
	/**
	 * Key from cipher.getKey, passed to every cipher call on both buffers.
	 */
	private String cipherText;

	public DecimalInputBuffer(int maxLength, int maxDecimals, TextCipher cipher) {
		this.maxLength = maxLength;
		this.maxDecimals = maxDecimals;
		this.cipher = cipher;
		this.integerBuffer = new StringBuffer();
		this.integerLength = 0;
		this.decimalBuffer = new StringBuffer();
		this.decimalLength = 0;
		this.cipherText = cipher.getKey();
		this.hasDecimal = false;
	}

	public DecimalInputBuffer(int maxLength) {
		this(maxLength, 2, new DefaultTextCipher());
	}

	@Override
	public void clear() {
		this.cipherText = cipher.getKey();
		this.integerBuffer = new StringBuffer();
		this.integerLength = 0;
		this.decimalBuffer = new StringBuffer();
		this.decimalLength = 0;
		this.hasDecimal = false;
	}

	@Override
	public void setText(String text, int length) {
		// Only text whose length equals length is accepted, and each side of the dot must be
		// digits only, or the buffer stays unchanged. Accepted text is rebuilt one character at a
		// time through append, so the caps still apply: "123.456" with two decimals keeps
		// "123.45".
		if(text.length()==length) {
			String [] twoSides = text.split("\\.");
			if(twoSides.length >= 2) {
				if(!DigitsValidator.isDigitsOnly(twoSides[0]) || !DigitsValidator.isDigitsOnly(twoSides[1])) {
					return;
				}
				this.cipherText = this.cipher.getKey();
				this.hasDecimal = false;
				this.integerBuffer = new StringBuffer();
				this.integerLength = 0;
				this.decimalBuffer = new StringBuffer();
				this.decimalLength = 0;
				for(int i=0;i<twoSides[0].length();i++) {
					this.append(""+twoSides[0].charAt(i));
				}
				this.append(".");
				for(int i=0;i<twoSides[1].length();i++) {
					this.append(""+twoSides[1].charAt(i));
				}
			} else {
				if(!DigitsValidator.isDigitsOnly(twoSides[0])) {
					return;
				}
				this.cipherText = this.cipher.getKey();
				this.hasDecimal = false;
				this.integerBuffer = new StringBuffer();
				this.integerLength = 0;
				this.decimalBuffer = new StringBuffer();
				this.decimalLength = 0;
				for(int i=0;i<twoSides[0].length();i++) {
					this.append(""+twoSides[0].charAt(i));
				}
			}
		}
	}

	@Override
	public String getText(boolean enc) {
		if(enc) {
			return cipherText+"\u001d"+integerBuffer.toString()+"\u001d"+decimalBuffer.toString();
		} else {
			String integerText = cipher.decryptSegments(this.integerBuffer.toString(), this.integerLength, this.cipherText);
			String text = "" + integerText;
			if (this.hasDecimal) {
				text = text + ".";
				if (this.decimalLength > 0) {
					String decimalText = cipher.decryptSegments(this.decimalBuffer.toString(), this.decimalLength, this.cipherText);
					text = text + decimalText;
				}
			}
			return text;
		}
	}

	@Override
	public int getLength() {
		// The dot counts as one character, so "12.5" gives 2+1+1=4 and "12." gives 3.
		if (this.hasDecimal) {
			return this.integerLength + this.decimalLength + 1;
		} else {
			return this.integerLength;
		}
	}

	@Override
	public void append(String key) {
		// A second dot is ignored.
		if (key.equals(".")) {
			if (!this.hasDecimal) {
				this.hasDecimal = true;
			}
		} else {
			if (!this.hasDecimal) {
				// Digits past the cap are dropped silently, and a null from appendEncrypted also
				// leaves the count unchanged.
				if(this.integerLength != this.maxLength) {
					String result = cipher.appendEncrypted(this.integerBuffer.toString(), key, this.cipherText);
					if(result != null) {
						this.integerBuffer = new StringBuffer(result);
						this.integerLength++;
					}	
				}
			} else {
				if (this.decimalLength != this.maxDecimals) {
					String result = cipher.appendEncrypted(this.decimalBuffer.toString(), key, this.cipherText);
					if(result != null) {
						this.decimalBuffer = new StringBuffer(result);
						this.decimalLength++;
					}
				}
			}
		}
	}

	@Override
	public void deleteLast() {
		// Deleting with an empty fraction removes the dot first, and only then do integer digits
		// go: "1." becomes "1", then "".
		if (this.hasDecimal && this.decimalLength == 0) {
			this.hasDecimal = false;
		} else {
			if (this.hasDecimal || this.integerLength > 0) {
				if (this.hasDecimal) {
					String result = cipher.trimLastSegment(this.decimalBuffer.toString(), this.cipherText);
					if (result != null) {
						this.decimalBuffer = new StringBuffer(result);
						this.decimalLength--;
					}
				} else {
					String result = cipher.trimLastSegment(this.integerBuffer.toString(), this.cipherText);
					if (result != null) {
						this.integerBuffer = new StringBuffer(result);
						this.integerLength--;
					}
				}
			}
		}
	}
}
