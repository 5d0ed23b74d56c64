/*
 * Logs each activity lifecycle transition under SDLActivity.logTag with the activity's class name,
 * and on resume tracks the foreground activity for sharing. When an activity other than
 * TipsActivity.instance resumes, it becomes SDLActivity.sharingActivity. If camera capture exists,
 * config is loaded and videoOff is set, the capturer is then restarted with the configured size
 * and frame rate.
 */
package com.galberia.xchatkit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    Logger.logError(SDLActivity.logTag,"onActivityCreated " + activity.getClass().getName());
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    Logger.logError(SDLActivity.logTag,"onActivityDestroyed " + activity.getClass().getName());
  }

  @Override
  public void onActivityPaused(Activity activity) {
    Logger.logError(SDLActivity.logTag,"onActivityPaused " + activity.getClass().getName());
  }

  @Override
  public void onActivityResumed(Activity activity) {
    try {
      // Resuming TipsActivity.instance leaves sharingActivity and the capturer untouched.
      if (activity != TipsActivity.instance) {
        SDLActivity.sharingActivity = activity;
        Logger.logError(SDLActivity.logTag, "onActivityResumed " + activity.getClass().getName());

        if (SDLActivity.cameraCapturer != null && SDLActivity.config != null && SDLActivity.videoOff) {
          // Missing config keys fall back to defaultWidth, defaultHeight and 15 fps, so a config
          // without framerate restarts capture at 15.
          int maxWidth = SDLActivity.config.optInt("maxwidth", SDLActivity.defaultWidth);
          int maxHeight = SDLActivity.config.optInt("maxheight", SDLActivity.defaultHeight);
          int maxFps = SDLActivity.config.optInt("framerate", 15);

          SDLActivity.cameraCapturer.stopCapture();
          SDLActivity.cameraCapturer.startCapture(maxWidth, maxHeight, maxFps);
        }
      }
    } catch (Exception ex) {
        // Any exception from the lookup or restart is logged and swallowed rather than propagated
        // out of the callback.
        Logger.logError(SDLActivity.logTag,ex.toString());
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    Logger.logError(SDLActivity.logTag,"onActivityStarted " + activity.getClass().getName());
  }

  @Override
  public void onActivityStopped(Activity activity) {
    Logger.logError(SDLActivity.logTag,"onActivityStopped " + activity.getClass().getName());
  }
}
