/*
 * Integer layout codes for chat rows: sent kinds use the positive numbers 1 to 5 and received
 * kinds use negative numbers, so the sign tells the direction. WITHDRAWN, 17, is positive but is
 * not a sent kind.
 */
package com.belnoro.global.entity;

import android.support.annotation.Keep;

/**
 * 消息类型-布局类型
 */
@Keep
public final class MsgLayoutType {

    /**
     * 发送文字
     */
    public final static int SEND_TEXT = 1;
    /**
     * 发送图片
     */
    public final static int SEND_IMG = 2;
    /**
     * 发送视频
     */
    public final static int SEND_VIDEO = 3;
    /**
     * 发送语音
     */
    public final static int SEND_VOICE = 4;

    /**
     * 发送文件
     */
    public final static int SEND_FILE = 5;

    /**
     * 收到文字
     */
    public final static int RECEIVER_TEXT = -1;

    /**
     * 收到图片
     */
    public final static int RECEIVER_IMG = -2;
    /**
     * 收到视频
     */
    public final static int RECEIVER_VIDEO = -3;
    /**
     * 收到语音
     */
    public final static int RECEIVER_VOICE = -4;

    /**
     * 收到文件
     */
    public final static int RECEIVER_FILE = -5;

    /**
     * 收到共动邀请
     */
    public final static int RECEIVER_COBROWER = -6;


    /**
     * 收到视频邀请
     */
    public final static int RECEIVER_VIDEO_CALL = -7;

    /**
     * 热点问题
     */
    public static final int RECEIVER_HOTKNOWLEDGE = -8;

    /**
     * 技能组
     */
    public static final int RECEIVER_SKILLGROUP = -9;

    /**
     * 撤回
     */
    public static final int WITHDRAWN = 17;
    /**
     * Received-side codes jump from -9 to -16, and -17 below is also taken, so new received codes
     * must avoid values already in use.
     */
    public static final int RECEIVER_RELATED_QUESTION = -16;

    public static final int RECEIVER_TOP_BUSINESS = -17;

}
