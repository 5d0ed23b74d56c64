package com.galberia.xchatkit;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Transparent overlay that shows the agent's annotations (drawQueue) over the shared screen.
 */
public class TipsActivity extends Activity {
  static Activity instance;
  static final ConcurrentLinkedQueue<TipsShape> drawQueue = new ConcurrentLinkedQueue<>();
  TipsView tipsView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    tipsView = new TipsView(this);
    setContentView(tipsView);
  }

  @Override
  protected void onDestroy() {
    if (instance == this) {
      instance = null;
    }
    super.onDestroy();
  }
}
