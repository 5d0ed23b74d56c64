/*
 * Plays an animated GIF in an ImageView by decoding the stream with Movie, drawing the frame for
 * the current time onto one RGB_565 bitmap and setting that bitmap on the view. setStream must
 * come before start, which decodes the stream, allocates the bitmap and canvas, and begins a
 * Handler loop that redraws about every 16 ms. The loop stops when the view detaches and restarts
 * when it attaches again.
 */
package com.brinevik.mbank.psbc.management.android.widget;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

public class GifPlayer {

	private InputStream stream;

	private Handler handler = new Handler();
	private final long frameDelay = 16;
	// 每帧绘制后再次投递自身，循环播放
	private Runnable frameTicker = new Runnable() {
		@Override
		public void run() {
			drawFrame();
			handler.postDelayed(frameTicker, frameDelay);
		}
	};

	private Movie movie;
	private Bitmap frameBitmap;
	private Canvas canvas;

	private long startTime = 0;
	private ImageView imageView;

	private void drawFrame() {

		canvas.save();
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int dur = movie.duration();
		if (dur == 0) {
			dur = 1000;
		}
		// Wraps elapsed time into the loop: a duration of 800 ms with 2000 ms elapsed gives frame
		// time 400. A zero duration is treated as 1000 ms, so the modulo never divides by zero.
		int relTime = (int) ((now - startTime) % dur);
		movie.setTime(relTime);
		movie.draw(canvas, 0, 0);
		imageView.setImageBitmap(frameBitmap);
		canvas.restore();
	}

	public void start(ImageView imageView) {
		this.imageView = imageView;
		if (stream != null) {
			movie = Movie.decodeStream(stream);
			if (movie == null) {
				throw new IllegalArgumentException("Illegal gif file");
			}

			if ((movie.width() > 0) && (movie.height() > 0)) {
				frameBitmap = Bitmap.createBitmap(movie.width(), movie.height(),
						Config.RGB_565);
				canvas = new Canvas(frameBitmap);
				handler.post(frameTicker);
				imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View v) {
						// Removing before posting keeps a single ticker chain, since start has
						// already posted one.
						handler.removeCallbacks(frameTicker);
						handler.post(frameTicker);
					}

					@Override
					public void onViewDetachedFromWindow(View v) {
						handler.removeCallbacks(frameTicker);
					}
				});
			}
		}
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}
}
