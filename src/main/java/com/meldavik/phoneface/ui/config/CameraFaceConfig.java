package com.meldavik.phoneface.ui.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 活体检测参数，由调用方的 XML 参数填入
 */
public class CameraFaceConfig {

    private int imgWidth = 480;
    private int imgHeight = 640;
    private int imgCompress = 85;
    private int distanceEyesMin = 70;
    private int distanceEyesMax = 130;
    private long timeoutS = 10;
    private int cameraId = 0;
    private int turnLeftDegree = 5;
    private int turnRightDegree = 5;
    private int nodUpDegree = 5;
    private int nodDownDegree = 5;
    private int closeEyeDegree = 10;
    private int openMouthDegree = 8;
    private int shakeDegree = 30;
    private int confidence = 20;
    private int hackThreshold = 50;
    private int noFaceTime = 5000;
    private String action = "";
    private int actived = 0;
    private List<Integer> checkActionList = new ArrayList<>();
    private boolean log = false;
    private boolean shakeDetect = true;
    private boolean errorContinueDetect = false;
    private boolean detectFaceId = true;
    private boolean checkLive = true;
    private boolean occlusionDetect = false;
    private boolean hackDetect = true;

    /**
     * 按 XML 标签名设置参数，未知标签忽略
     */
    public void set(String name, String value) {
        value = value.trim();
        if ("actionList".equals(name)) {
            checkActionList.clear();
            for (char c : value.toCharArray()) {
                if (Character.isDigit(c)) {
                    checkActionList.add(c - '0');
                }
            }
            return;
        }
        if ("actionOrder".equals(name)) {
            action = value;
            actived = !value.isEmpty() && Character.isDigit(value.charAt(0)) ? value.charAt(0) - '0' : 0;
            return;
        }
        int v;
        try {
            v = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return;
        }
        switch (name) {
            case "imgWidth": imgWidth = v; break;
            case "imgHeight": imgHeight = v; break;
            case "imgCompress": imgCompress = v; break;
            case "pupilDistMin": distanceEyesMin = v; break;
            case "pupilDistMax": distanceEyesMax = v; break;
            case "timeOut": timeoutS = v; break;
            case "deviceIdx": cameraId = v; break;
            case "headLeft": turnLeftDegree = v; break;
            case "headRight": turnRightDegree = v; break;
            case "headLow": nodUpDegree = v; break;
            case "headHigh": nodDownDegree = v; break;
            case "eyeDegree": closeEyeDegree = v; break;
            case "mouthDegree": openMouthDegree = v; break;
            case "shakeDegree": shakeDegree = v; break;
            case "confidence": confidence = v; break;
            case "isLog": log = v == 1; break;
            default: break;
        }
    }

    public int getImgWidth() { return imgWidth; }
    public int getImgHeight() { return imgHeight; }
    public int getImgCompress() { return imgCompress; }
    public int getDistanceEyesMin() { return distanceEyesMin; }
    public int getDistanceEyesMax() { return distanceEyesMax; }
    public long getTimeoutS() { return timeoutS; }
    public int getCameraId() { return cameraId; }
    public int getTurnLeftDegree() { return turnLeftDegree; }
    public int getTurnRightDegree() { return turnRightDegree; }
    public int getNodUpDegree() { return nodUpDegree; }
    public int getNodDownDegree() { return nodDownDegree; }
    public int getCloseEyeDegree() { return closeEyeDegree; }
    public int getOpenMouthDegree() { return openMouthDegree; }
    public int getShakeDegree() { return shakeDegree; }
    public int getConfidence() { return confidence; }
    public void setConfidence(int confidence) { this.confidence = confidence; }
    public int getHackThreshold() { return hackThreshold; }
    public int getNoFaceTime() { return noFaceTime; }
    public String getAction() { return action; }
    public int getActived() { return actived; }
    public List<Integer> getCheckActionList() { return checkActionList; }
    public boolean isLog() { return log; }
    public boolean isShakeDetect() { return shakeDetect; }
    public boolean isErrorContinueDetect() { return errorContinueDetect; }
    public boolean isDetectFaceId() { return detectFaceId; }
    public boolean isCheckLive() { return checkLive; }
    public boolean isOcclusionDetect() { return occlusionDetect; }
    public boolean isHackDetect() { return hackDetect; }
    public void setHackDetect(boolean hackDetect) { this.hackDetect = hackDetect; }
}
