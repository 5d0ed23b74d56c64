/*
 * Holds the result of a face comparison: a request id, a float score and a model version string,
 * each behind a plain getter and setter.
 */
package com.belnoro.network.bean;

public class FaceCompareResponse {

    private String requestId;
    /**
     * Primitive float, so an unset score reads 0.0 and looks the same as a real zero.
     */
    private float score;
    private String faceModelVersion;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getFaceModelVersion() {
        return faceModelVersion;
    }

    public void setFaceModelVersion(String faceModelVersion) {
        this.faceModelVersion = faceModelVersion;
    }
}
