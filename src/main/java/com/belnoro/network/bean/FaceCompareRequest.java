package com.belnoro.network.bean;

/**
 * Two faces to compare (base64 picture or picture address each).
 */
public class FaceCompareRequest {
    private String faceOne;
    private String faceTwo;

    public FaceCompareRequest(String faceOne, String faceTwo) {
        this.faceOne = faceOne;
        this.faceTwo = faceTwo;
    }
}
