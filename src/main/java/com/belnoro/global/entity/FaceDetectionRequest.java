/*
 * Holds the inputs for one face liveness check: the name and ID number the user typed, the SDK's
 * sensitive data string and the video as Base64, with only the detection type preset.
 */
package com.belnoro.global.entity;

public class FaceDetectionRequest {
    private String Name;//string 用户实际输入的姓名
    private String IdCard;//string 用户实际输入的身份证件号码
    private String ValidateData;//string 完整的SDK获取敏感数据
    private String VideoBase64;//string 视频文件转换Base64
    /**
     * Starts as ACTION for every new request, so callers only need setLivenessType to ask for
     * another kind.
     */
    private String LivenessType = "ACTION";//string 检测类型设置为“ACTION”(动作活体检测)

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public String getValidateData() {
        return ValidateData;
    }

    public void setValidateData(String validateData) {
        ValidateData = validateData;
    }

    public String getVideoBase64() {
        return VideoBase64;
    }

    public void setVideoBase64(String videoBase64) {
        VideoBase64 = videoBase64;
    }

    public String getLivenessType() {
        return LivenessType;
    }

    public void setLivenessType(String livenessType) {
        LivenessType = livenessType;
    }
}
