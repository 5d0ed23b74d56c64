package com.brinevik.mbank.psbc.management.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.brinevik.mbank.psbc.management.image.ShareListener;

/**
 * 截取WebView生成分享图片：普通截图为当前可见区域；长截图在 scrollDuration 毫秒内逐屏滚动，拼出整页
 */
public class ShareRequest {

	public static final int ERROR_NO_CONTENT = -1;
	public static final int ERROR_OUT_OF_MEMORY = -2;

	public ShareListener listener;

	private final Activity activity;
	private final WebView webView;
	private final boolean longScreenshot;
	private final int scrollDuration;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean released;

	private ShareRequest(Builder builder) {
		this.activity = builder.activity;
		this.webView = builder.webView;
		this.longScreenshot = builder.longScreenshot;
		this.scrollDuration = builder.scrollDuration;
	}

	public void start() {
		if (listener != null) {
			listener.onStart();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				capture();
			}
		});
	}

	public void release() {
		released = true;
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	private void capture() {
		final int width = webView.getMeasuredWidth();
		final int viewportHeight = webView.getMeasuredHeight();
		final int contentHeight = longScreenshot
				? Math.max(viewportHeight, (int) (webView.getContentHeight() * activity.getResources().getDisplayMetrics().density))
				: viewportHeight;
		if (width <= 0 || viewportHeight <= 0) {
			fail(ERROR_NO_CONTENT, "页面尚未显示");
			return;
		}
		final Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(width, contentHeight, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			fail(ERROR_OUT_OF_MEMORY, "图片过大");
			return;
		}
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (!longScreenshot) {
			canvas.translate(-webView.getScrollX(), -webView.getScrollY());
			webView.draw(canvas);
			succeed(bitmap);
			return;
		}
		final int originalScrollY = webView.getScrollY();
		final int steps = (contentHeight + viewportHeight - 1) / viewportHeight;
		final long stepDelay = steps > 1 ? scrollDuration / (steps - 1) : 0;
		for (int i = 0; i < steps; i++) {
			final int y = Math.min(i * viewportHeight, contentHeight - viewportHeight);
			final boolean last = i == steps - 1;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 视图内容按其滚动位置绘制在画布的 [y, y + 可见高度) 区间
					webView.scrollTo(webView.getScrollX(), y);
					webView.draw(canvas);
					if (last) {
						webView.scrollTo(webView.getScrollX(), originalScrollY);
						succeed(bitmap);
					}
				}
			}, i * stepDelay);
		}
	}

	private void succeed(Bitmap bitmap) {
		if (!released && listener != null) {
			listener.onSuccess(bitmap, false);
		}
	}

	private void fail(int code, String message) {
		if (!released && listener != null) {
			listener.onFailure(code, message);
		}
	}

	public static class Builder {
		private final Activity activity;
		private WebView webView;
		private boolean longScreenshot;
		private int scrollDuration = 1000;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setWebView(WebView webView) {
			this.webView = webView;
			return this;
		}

		public Builder setLongScreenshot(boolean longScreenshot) {
			this.longScreenshot = longScreenshot;
			return this;
		}

		public Builder setScrollDuration(int scrollDuration) {
			this.scrollDuration = scrollDuration;
			return this;
		}

		public ShareRequest build() {
			return new ShareRequest(this);
		}
	}
}
