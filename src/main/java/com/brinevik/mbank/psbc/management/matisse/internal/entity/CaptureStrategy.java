package com.brinevik.mbank.psbc.management.matisse.internal.entity;

/**
 * 拍照保存位置：isPublic 为 true 时存入公共图片目录，否则存入应用自己的图片目录
 */
public class CaptureStrategy {

	public final boolean isPublic;

	public CaptureStrategy(boolean isPublic) {
		this.isPublic = isPublic;
	}
}
