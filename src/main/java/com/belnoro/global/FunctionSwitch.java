/*
 * Holds app-wide feature switches as static fields that other code reads directly. All of them are
 * compile-time final booleans except the face-detection switch, a mutable int starting at 0 that
 * code may reassign at run time.
 */
package com.belnoro.global;

public class FunctionSwitch {

    /**
     * 人脸检测模型开关
     */
    public static int IS_FACEDETECT_ENABLE = 0;

    /**
     * 视频悬浮窗开关
     */
    public static final boolean IS_VIDEO_FLOATING_WINDOW_OPEN = true;

    /**
     * 是否开启聊天悬浮窗
     */
    public static final boolean IS_CHAT_FLOATING_WINDOW_OPEN = false;

    /**
     * 聊天界面底部穹顶开关
     */
    public static final boolean IS_CHAT_BOTTOM_CUPULA_OPEN = true;

    /**
     * 屏幕共享开关
     */
    public static final boolean IS_DESKTOP_SHARE_ENABLE = true;
    /**
     * 是否开启已读
     */
    public static final boolean IS_MSG_READ_OPEN = false;
    public static final boolean IS_IMG_EDIT_OPEN = true;

}
