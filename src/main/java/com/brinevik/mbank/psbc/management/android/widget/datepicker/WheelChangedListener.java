package com.brinevik.mbank.psbc.management.android.widget.datepicker;

/**
 * 滚轮的数值改变监听事件
 *
 */
public interface WheelChangedListener {
    /**
     * 监听器事件 
     * 
     * @param wheel 滚轮
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
