/*
 * Adapts the SDL video-frame listener so subclasses handle only Bitmap frames. The raw byte-array
 * onFrame overload does nothing. The Bitmap overload passes its arguments unchanged to
 * handleVideoFrame, on whatever thread the SDL calls it.
 */
package com.belnoro.video.listener;

import android.graphics.Bitmap;

import com.galberia.xchatkit.SDLActivity;

public abstract class WebRtcVideoFrameImp implements SDLActivity.VideoFrameListener {
  protected abstract void handleVideoFrame(String id, Bitmap bitmap, boolean isLocal, boolean isAudioOnly, int degrees);

  @Override
  public void onFrame(String id, byte[] bytes, int width, int height, boolean isLocal, boolean isAudioOnly, int degrees) {
    //non-op
  }

  @Override
  public void onFrame(String id, Bitmap bitmap, boolean isLocal, boolean isAudioOnly, int degrees) {
    handleVideoFrame(id, bitmap, isLocal, isAudioOnly, degrees);
  }
}
