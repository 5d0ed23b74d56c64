package com.brinevik.common.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class BarcodeEncoder {

	public static Bitmap createQrCode(String content, int width, int height) throws WriterException {
		return toBitmap(encode(content, width, height, ErrorCorrectionLevel.M));
	}

	// 中心图不超过二维码的1/5，使用高容错级别
	public static Bitmap createQrCodeWithLogo(Bitmap logo, String content, int width, int height) throws WriterException {
		Bitmap qrCode = toBitmap(encode(content, width, height, ErrorCorrectionLevel.H));
		float scale = Math.min(1.0f, Math.min(width / 5.0f / logo.getWidth(), height / 5.0f / logo.getHeight()));
		Canvas canvas = new Canvas(qrCode);
		canvas.translate(width / 2.0f, height / 2.0f);
		canvas.scale(scale, scale);
		canvas.drawBitmap(logo, -logo.getWidth() / 2.0f, -logo.getHeight() / 2.0f, null);
		return qrCode;
	}

	private static BitMatrix encode(String content, int width, int height, ErrorCorrectionLevel level) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, level);
		hints.put(EncodeHintType.MARGIN, 1);
		return new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
