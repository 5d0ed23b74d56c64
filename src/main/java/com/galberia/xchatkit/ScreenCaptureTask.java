/*
 * On each timer tick while sharing, renders SDLActivity.sharingView into an RGB_565 bitmap, or
 * otherwise takes the still sharingImage. A copy is pushed to cameraCapturer, or to screenCapturer
 * when no camera capturer exists. When sharing is off, or neither source is usable, it calls
 * SDLActivity.captureImageFrame instead.
 */
package com.galberia.xchatkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.TimerTask;

/**
 * Task for screen sharing.
 */
final class ScreenCaptureTask extends TimerTask {
  @Override
  public void run() {
    try {
      if (SDLActivity.sharing && SDLActivity.sharingView != null) {

        // capture view screen
        int width = SDLActivity.sharingView.getWidth();
        int height = SDLActivity.sharingView.getHeight();
        // A view that is not yet laid out reports zero size, and Bitmap.createBitmap rejects zero
        // dimensions, so that frame is skipped.
        if (width != 0 && height != 0) {
          Bitmap bitmap = Bitmap.createBitmap(
              width, height, Bitmap.Config.RGB_565);
          Canvas canvas = new Canvas(bitmap);
          if (SDLActivity.sharingView != null) {
            SDLActivity.sharingView.draw(canvas);
          }

          if (SDLActivity.cameraCapturer != null) {
            // The pushed copy is separate from bitmap, which is recycled right after.
            SDLActivity.cameraCapturer.pushBitmap(bitmap.copy(Bitmap.Config.RGB_565, false));
          } else if (SDLActivity.screenCapturer != null) {
            SDLActivity.screenCapturer.pushBitmap(bitmap.copy(Bitmap.Config.RGB_565, false));
          }
          bitmap.recycle();
        }
      } else if (SDLActivity.sharing && SDLActivity.sharingImage != null && !SDLActivity.sharingImage.isRecycled()) { // share the still image
        if (SDLActivity.cameraCapturer != null) {
          SDLActivity.cameraCapturer.pushBitmap(SDLActivity.sharingImage.copy(Bitmap.Config.RGB_565, false));
        } else if(SDLActivity.screenCapturer != null) {
          SDLActivity.screenCapturer.pushBitmap(SDLActivity.sharingImage.copy(Bitmap.Config.RGB_565, false));
        }
      } else {
        SDLActivity.captureImageFrame();
      }
    } catch (Exception ex) {
        Logger.logError(SDLActivity.logTag,ex.toString());
    }
  }
}
