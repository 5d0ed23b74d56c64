package com.galberia.xchatkit;

import android.util.Log;

/**
 * The kit's log: every line goes out at error level under the caller's tag.
 */
final class Logger {
  static void logError(String tag, String msg) {
    Log.e(tag, String.valueOf(msg));
  }
}
