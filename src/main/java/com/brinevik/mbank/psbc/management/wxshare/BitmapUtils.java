/*
 * Encodes a bitmap to bytes, either as lossless PNG or by lowering JPEG quality until it fits a
 * size limit, and can recycle the bitmap afterwards.
 */
package com.brinevik.mbank.psbc.management.wxshare;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	public static byte[] compress(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = null;
		
		output = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, output);
		if (needRecycle)
			bitmap.recycle();
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 压缩到指定大小
	 * @param maxKb 最大KB值
	 */
	public static byte[] compressToSize(Bitmap bitmap, int maxKb, boolean needRecycle) {
		ByteArrayOutputStream output = null;
		
		output = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, output);	
		int size = 100;
		byte[] result = null;
		// The loop starts from the PNG bytes and re-encodes as JPEG at quality 100, 95, down to
		// 50, so it makes at most eleven passes; maxKb 32 means 32768 bytes, and the result can
		// still be larger.
		while (output.toByteArray().length > maxKb * 1024 && size >= 50) {		// 质量降到50仍超出大小时不再压缩
			output.reset();
			bitmap.compress(CompressFormat.JPEG, size, output);
			size = size - 5; 
		}
		// Recycling waits until after every compress call, because each pass reads the bitmap's
		// pixels again.
		if (needRecycle)
			bitmap.recycle();
		
		result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}	
}
