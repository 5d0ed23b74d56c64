package com.belnoro.network.provider;

/**
 * to inform the status of faceCompare function
 */
public interface FaceCompareListener {
    /**
     * onSuccess passes the comparison score; onFail carries no reason.
     */
    void onSuccess(float score);
    void onFail();
}
