/*
 * Holds a shared value animator and the callback type that receives each animated move value.
 */
package com.belnoro.videoui.ui;

import android.animation.ValueAnimator;

/**
 * 布局移动的动画工具类
 */
public class AnimationMoveUtils {
    public interface OnMoveChangeValue{
        /**
         * 数据更新通知
         * @param currentValue 当前移动值
         */
        void onValueChange(float currentValue);

    }
    static ValueAnimator animator;
}
