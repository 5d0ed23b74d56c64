/*
 * Calls SDLActivity.composeRecordingFrame once on every timer tick it is scheduled for.
 */
package com.galberia.xchatkit;

import java.util.TimerTask;

final class SdlPollTask extends TimerTask {
  @Override
  public void run() {
    SDLActivity.composeRecordingFrame();
  }
}
