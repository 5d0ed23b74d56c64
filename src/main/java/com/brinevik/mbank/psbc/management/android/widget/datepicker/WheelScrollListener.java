package com.brinevik.mbank.psbc.management.android.widget.datepicker;

/**
 * 滚动监听器，用于监听滚动的状态
 *
 */
public interface WheelScrollListener {
    /**
     * 滚动开始 
     * 
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束
     * 
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
