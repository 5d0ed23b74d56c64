package com.belnoro.network.provider;

import com.belnoro.global.entity.FaceDetectionResponse;

/**
 * to inform the status of face detection
 */
public interface FaceDetectionListener {
    /**
     * onSuccess passes the detection response; onFail carries no reason.
     */
    void onSuccess(FaceDetectionResponse response);
    void onFail();
}
