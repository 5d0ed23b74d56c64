package com.meldavik;

/**
 * 活体检测常量
 */
public final class Constants {

    /** 默认动作的倒计时（毫秒） */
    public static final long TIME_OUT_DELAY_MS = 10000L;

    private Constants() {
    }
}
