package com.brinevik.common.zxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按最大边长缩小读取图片
 */
public class BitmapUtil {

	public static Bitmap decodeUri(Context context, Uri uri, int maxSide) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = sampleSize(options, maxSide);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap decodeBitmap(Context context, byte[] data, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, maxSide);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	// 2的幂次缩小，直到最长边不超过 maxSide 的两倍
	private static int sampleSize(BitmapFactory.Options options, int maxSide) {
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (side / sampleSize > maxSide * 2) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
