/*
 * Builds GifPlayer objects from a stream or a raw resource through one shared instance;
 * initWithContext must run before loadResource, which reads the static context it stores.
 */
package com.brinevik.mbank.psbc.management.android.widget;

import android.content.Context;

import java.io.InputStream;

public class GifLoader {

	public static Context context;

	public static class SingletonHolder {
		/**
		 * 单例对象实例
		 */
		public static GifLoader INSTANCE = new GifLoader();
	}

	public static GifLoader initWithContext(Context context) {
		GifLoader.context = context.getApplicationContext();
		return GifLoader.SingletonHolder.INSTANCE;
	}

	public GifPlayer load(InputStream gifSource) {
		GifPlayer gifPlayer = new GifPlayer();
		gifPlayer.setStream(gifSource);
		return gifPlayer;
	}

	public GifPlayer loadResource(int resId) {
		// The raw stream is handed over unread; decoding waits until start is called on the
		// player.
		return load(context.getResources().openRawResource(resId));
	}
}
