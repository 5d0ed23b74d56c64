/*
 * Runs SDLActivity.testNetwork on whichever thread executes this Runnable.
 */
package com.galberia.xchatkit;

final class NetworkTestRunnable implements Runnable {
  @Override
  public void run() {
    SDLActivity.testNetwork();
  }
}
