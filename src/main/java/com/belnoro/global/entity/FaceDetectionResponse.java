package com.belnoro.global.entity;

/**
 * Face liveness check result.
 */
public class FaceDetectionResponse {
    private String Result;
    private String Description;
    private float Sim;

    public String getResult() {
        return Result;
    }

}
