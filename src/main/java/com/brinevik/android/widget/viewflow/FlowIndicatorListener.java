/*
 * Indicator contract: it receives scroll updates and the ViewFlow itself, and page-switch events
 * through ViewSwitchListener.
 */
package com.brinevik.android.widget.viewflow;

public interface FlowIndicatorListener extends ViewFlow.ViewSwitchListener {
  /**
   * 
   * @param currentScroll
   *            当前移动量
   */
  void onScrolled(int currentScroll, int total, int oldLeft, int oldTop);

  /**
   * 用于获取ViewFlow控件实例对象，根据ViewFlow的移动来实现组件移动处理
   * 
   * @param viewFlow
   *            ViewFlow实例
   */
  void setViewFlow(ViewFlow viewFlow);
}
