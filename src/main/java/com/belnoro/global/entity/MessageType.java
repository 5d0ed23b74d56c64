/*
 * Lists the string codes that name message kinds. They cover content types such as text, image,
 * voice and file, typing and retraction events, and service events such as signature, ID
 * verification, links, signed images, risk notices and starting a whiteboard. Each value is a
 * fixed literal, and AUDIO's value is voice, not audio, so matching code must use these exact
 * spellings and cases.
 */
package com.belnoro.global.entity;

import android.support.annotation.Keep;

/**
 * 消息类型
 */
@Keep
public final class MessageType {
    /**
     * 文字
     */
    public final static String TEXT = "text";
    /**
     * 图片
     */
    public final static String IMG = "image";

    /**
     * 视频
     */
    public final static String VIDEO = "video";
    /**
     * 音频
     */
    public final static String AUDIO = "voice";
    /**
     * 文件 （文件 ，pdf)
     */
    public final static String FILE = "file";
    /**
     * 系统消息
     */
    public final static String SYSTEM_MSG = "systemmsg";


    /**
     * EventInputStart
     * 输入中.
     */
    public final static String EVENT_INPUT_START = "EventInputStart";
    /**
     * EventInputEnd
     * 停止输入.
     */
    public final static String EVENT_INPUT_END = "EventInputEnd";
    /**
     * retract
     * 撤回消息
     */
    public final static String EVENT_RETRACT = "retract";


    /**
     * signature
     * 签名
     */
    public final static String EVENT_SIGNATURE = "signature";

    /**
     * verify
     * 身份证识别验证提醒
     */
    public final static String EVENT_VERIFY = "verify";

    /**
     * link
     * 链接
     */
    public final static String LINK = "link";

    /**
     * signimage
     * 签名图片回显
     */
    public final static String SIGN_IMAGE = "signimage";

    /**
     * riskwarning
     * 风险告知书回显
     */
    public final static String RISK_WARNING = "riskwarning";

    /**
     * startwhiteboard
     * 开启白板
     */
    public final static String EVENT_START_WHITE_BOARD = "startwhiteboard";

    /**
     * A private constructor keeps the class a holder of constants only; it cannot be instantiated
     * from outside.
     */
    private MessageType() {
    }
}
