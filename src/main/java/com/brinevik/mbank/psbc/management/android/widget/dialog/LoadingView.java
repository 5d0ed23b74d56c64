package com.brinevik.mbank.psbc.management.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 等待框中的帧动画控件，依次显示setImageIds给出的图片
 */
public class LoadingView extends ImageView {
	private static final int FRAME_DURATION = 80;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int[] imageIds;
	private int frame;
	private volatile boolean running;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			if (!running || imageIds == null || imageIds.length == 0) {
				return;
			}
			setImageResource(imageIds[frame % imageIds.length]);
			frame++;
			handler.postDelayed(this, FRAME_DURATION);
		}
	};

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageIds(int[] imageIds) {
		this.imageIds = imageIds;
	}

	/**
	 * 开始动画，可在任意线程调用
	 */
	public void startAnim() {
		running = true;
		handler.removeCallbacks(nextFrame);
		handler.post(nextFrame);
	}

	@Override
	public void clearAnimation() {
		running = false;
		handler.removeCallbacks(nextFrame);
		super.clearAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		running = false;
		handler.removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}
}
