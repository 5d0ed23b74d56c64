package com.brinevik.common.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brinevik.common.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码页的消息处理：预览帧交给解码线程，解码成功后把结果交给CaptureActivity
 */
public final class CaptureActivityHandler extends Handler {

	private static final String BARCODE_BITMAP = "barcode_bitmap";
	private static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader multiFormatReader;
	private boolean running = true;

	CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			Bundle bundle = message.getData();
			Bitmap barcode = null;
			float scaleFactor = 1.0f;
			if (bundle != null && bundle.containsKey(BARCODE_BITMAP)) {
				barcode = bundle.getParcelable(BARCODE_BITMAP);
				scaleFactor = bundle.getFloat(BARCODE_SCALED_FACTOR);
			}
			activity.handleDecodeSuccess((Result) message.obj, barcode, scaleFactor);
		} else if (message.what == R.id.decode_failed) {
			if (running) {
				cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			}
		}
	}

	public void quitSynchronously() {
		running = false;
		cameraManager.stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
		activity.drawViewfinder();
	}

	// 在解码线程中运行：预览帧为NV21，亮度平面即前 width*height 个字节
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// continue
		} finally {
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message message = Message.obtain(this, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			int[] pixels = source.renderThumbnail();
			int thumbnailWidth = source.getThumbnailWidth();
			int thumbnailHeight = source.getThumbnailHeight();
			Bitmap bitmap = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
			bundle.putParcelable(BARCODE_BITMAP, bitmap.copy(Bitmap.Config.ARGB_8888, true));
			bundle.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(this, R.id.decode_failed).sendToTarget();
		}
	}
}
