package com.brinevik.common.zxing.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 解码图片中的条码（相册选图），在后台线程解码，结果回到主线程
 */
public class ImageDecoder {

	public interface DecodeCallback {
		void onDecoded(Bitmap bitmap, Result result);
	}

	private final Handler mainHandler;

	public ImageDecoder(Context context) {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public void decode(final Bitmap bitmap, final DecodeCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = decodeBitmap(bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onDecoded(bitmap, result);
					}
				});
			}
		}).start();
	}

	private static Result decodeBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (ReaderException e) {
			return null;
		}
	}
}
