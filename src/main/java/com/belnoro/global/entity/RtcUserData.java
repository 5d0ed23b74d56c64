/*
 * Holds one int option for a video session, starting at 1 so face detection is on unless a caller
 * sets 0.
 */
package com.belnoro.global.entity;

import android.support.annotation.Keep;

/**
 * 视频对象参数扩展
 */
@Keep
public class RtcUserData {

    /**
     * 是否开启人脸识别，0-不开启,1-开启
     */
    private int facedetect = 1;

    public int getFacedetect() {
        return facedetect;
    }

    public void setFacedetect(int facedetect) {
        this.facedetect = facedetect;
    }
}
