package com.belnoro.videoui.ui;

/**
 * RTC 视频事件通知
 */
public interface OnChatEventListener {
    /**
     * 系统风控
     * @param desc 风控描述
     */
    void onRisk(String desc);
}
