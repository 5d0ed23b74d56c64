package com.brinevik.mbank.psbc.management.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * 可选择的图片类型
 */
public enum MimeType {
	JPEG("image/jpeg"),
	PNG("image/png");

	private final String mimeTypeName;

	MimeType(String mimeTypeName) {
		this.mimeTypeName = mimeTypeName;
	}

	@Override
	public String toString() {
		return mimeTypeName;
	}

	public static Set<MimeType> of(MimeType type, MimeType... rest) {
		return EnumSet.of(type, rest);
	}
}
