// Stand-in for the smartshino face engine's FaceAttr: the arrays the engine fills for one face, and the values read from them.
package com.smartshino.face;

public class FaceAttr {

    private final int[] faceRect = new int[4];
    private final int[] faceIdArray = new int[2];
    private final int[] facePoints = new int[212];
    private final int[] eyeArrayDegree = new int[1];
    private final int[] eyesArrayDegree = new int[2];
    private final int[] mouthArrayDegree = new int[1];
    private final int[] headPosition = new int[3];
    private final int[] occlusionArray = new int[3];
    private final int[] hackArray = new int[3];

    public int[] getFaceRect() {
        return faceRect;
    }

    public int[] getFaceIdArray() {
        return faceIdArray;
    }

    public int[] getFacePoints() {
        return facePoints;
    }

    public int[] getEyeArrayDegree() {
        return eyeArrayDegree;
    }

    public int[] getEyesArrayDegree() {
        return eyesArrayDegree;
    }

    public int[] getMouthArrayDegree() {
        return mouthArrayDegree;
    }

    public int[] getHeadPosition() {
        return headPosition;
    }

    public int[] getOcclusionArray() {
        return occlusionArray;
    }

    public int[] getHackArray() {
        return hackArray;
    }

    public int getFaceId() {
        return faceIdArray[0];
    }

    public int getConfidence() {
        return faceIdArray[1];
    }

    public int getEyeDegree() {
        return eyeArrayDegree[0];
    }

    public int getLeftEyeDegree() {
        return eyesArrayDegree[0];
    }

    public int getRightEyeDegree() {
        return eyesArrayDegree[1];
    }

    public int getMouthDegree() {
        return mouthArrayDegree[0];
    }

    public int getTurnedDegree() {
        return headPosition[0];
    }

    public int getNodDegree() {
        return headPosition[1];
    }

    public int getRollDegree() {
        return headPosition[2];
    }

    public int getOcclusion() {
        return occlusionArray[0];
    }

    public int getOcclusion1() {
        return occlusionArray[1];
    }

    public int getOcclusion2() {
        return occlusionArray[2];
    }

    public int getHack() {
        return hackArray[0];
    }

    public int getHack1() {
        return hackArray[1];
    }

    public int getHack2() {
        return hackArray[2];
    }
}
