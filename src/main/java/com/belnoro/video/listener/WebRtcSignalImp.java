/*
 * Adapts the SDL call-event listener so that every signal message reaches processSignal on the
 * main thread. It is called directly when already there and otherwise posted as a Runnable, so
 * subclasses may touch UI state.
 */
package com.belnoro.video.listener;

import com.galberia.xchatkit.SDLActivity;
import com.belnoro.global.devtools.tools.DevThreadTool;

public abstract class WebRtcSignalImp implements SDLActivity.CallEventListener {
  protected abstract void processSignal(String message);

  @Override
  public void onMessage(final String message) {
    if (DevThreadTool.isMainThread()) {
      processSignal(message);
    } else {
      DevThreadTool.executeOnMainThread(new Runnable() {
        @Override
        public void run() {
          processSignal(message);
        }
      });
    }
  }
}
