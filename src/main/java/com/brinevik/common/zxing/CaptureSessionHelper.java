package com.brinevik.common.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页无操作超过5分钟后自动关闭
 */
final class CaptureSessionHelper {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask;

	CaptureSessionHelper(final Activity activity) {
		finishTask = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
	}

	void onActivity() {
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	void onResume() {
		onActivity();
	}

	void onPause() {
		handler.removeCallbacks(finishTask);
	}

	void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
