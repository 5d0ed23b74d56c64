/*
 * Wraps a BitmapRender that fills a LinearLayout and gives it a private HandlerThread, so frames
 * delivered as messages are drawn off the UI thread. The thread runs from construction or reattach
 * until detach, when pending frames are discarded and the detaching thread waits for it to end.
 */
package com.belnoro.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belnoro.global.devtools.tools.DevAppCommonTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevRandomTool;

public class VideoRenderView extends LinearLayout {

	private BitmapRender renderer;
	/**
	 * Each view owns one render thread, started in the constructor (and again on reattach) and ended on detach.
	 */
	private HandlerThread renderThread;
	private Handler renderHandler;

	public VideoRenderView(Context context) {
		this(context, null);
	}

	public VideoRenderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoRenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The handler reads renderer only when a message runs, so starting the thread before
		// initViews is fine.
		startRenderThread();

		initViews(context, attrs);
	}

	private void startRenderThread() {
		renderThread = new HandlerThread(DevRandomTool.getRandomNumbersAndLetters(3));// 3位随机字母数字作为线程名
		renderThread.start();
		renderHandler = new Handler(renderThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// msg.obj carries the frame and arg1 its rotation in degrees.
				renderer.renderFrame((Bitmap) DevObjectTool.converObj(msg.obj), msg.arg1);
				return true;
			}
		});
	}

	private void initViews(Context context, AttributeSet attrs) {
		renderer = new BitmapRender(context);
		// -1 is MATCH_PARENT for both sizes.
		addView(renderer, -1, -1);
	}

	public void setZOrderOnTop(boolean isOnTop) {
		renderer.setZOrderOnTop(isOnTop);
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);

		// A null tag blanks the surface with a black frame.
		if (tag == null) {
			renderer.showBlackFrame();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (renderThread == null) {
			startRenderThread();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (DevObjectTool.isNotEmpty(renderHandler)) {
			// Cleared first so no queued frame is drawn while the thread stops.
			renderHandler.removeCallbacksAndMessages(null);// 清空所有消息
		}

		if (renderThread == null) {
			return;
		}

		if (DevAppCommonTool.isJellyBeanMR2()) {
			renderThread.quitSafely();
		} else {
			renderThread.quit();
		}

		try {
			// Waits until any draw in progress ends; nulling the field lets onAttachedToWindow
			// start a new thread.
			renderThread.join();
		} catch (InterruptedException e) {
			DevLoggerTool.eTag("VideoRenderView",e.getMessage());
		} finally {
			renderThread = null;
		}
	}
}
