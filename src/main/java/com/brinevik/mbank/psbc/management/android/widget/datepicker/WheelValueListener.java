package com.brinevik.mbank.psbc.management.android.widget.datepicker;

/**
 * 滚轮的数值改变监听事件
 *
 */
public interface WheelValueListener {
    /**
     * 数值变化的监听器
     * 
     * @param wheel 滚轮
     * @param wheelValue 数值
     */
    void onWheelValueChanged(WheelView wheel, int wheelValue);
}
