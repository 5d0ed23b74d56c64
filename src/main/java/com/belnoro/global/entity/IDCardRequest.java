/*
 * Carries one ID card recognition request: an image URL, the card side and a nested block of
 * boolean options. The only constructor takes the URL and side and always builds a fresh
 * ConfigBean, so every request starts with all cropping and warning options on. Callers who want
 * fewer options must change the flags through getConfig() or replace the whole block with
 * setConfig.
 */
package com.belnoro.global.entity;

/**
 * 腾讯OCR身份证识别 接口请求实体
 */

public class IDCardRequest {

    /**
     * Both arguments are stored exactly as given, with no check for null or empty values; Config
     * is created here, so getConfig() returns a non-null block unless setConfig(null) is called
     * later.
     */
    public IDCardRequest(String ImageUrl,String CardSide) {
        this.ImageUrl=ImageUrl;
        this.CardSide=CardSide;
        this.Config = new ConfigBean();
    }

    private String CardSide;
    private ConfigBean Config;
    private String ImageUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getCardSide() {
        return CardSide;
    }

    public void setCardSide(String cardSide) {
        CardSide = cardSide;
    }

    public ConfigBean getConfig() {
        return Config;
    }

    public void setConfig(ConfigBean config) {
        Config = config;
    }


    /**
     * Option block sent inside each request; being a static nested class, it can be built without
     * an enclosing request. Every flag defaults to true, so both crops and all six warnings are
     * requested until a setter turns one off.
     */
    public static class ConfigBean {
        /**
         * 是否裁剪身份证照片
         */
        private boolean CropIdCard=true;
        /**
         * 是否裁剪人头像
         */
        private boolean CropPortrait =true;
        /**
         * 是否复印件告警。false-关闭复印件告警，true-开启复印件告警。
         */
        private boolean CopyWarn = true;
        /**
         * 是否边框和框内遮挡告警。false-关闭边框和框内遮挡告警，true-开启边框和框内遮挡告警。
         */
        private boolean BorderCheckWarn = true;
        /**
         * 是否翻拍告警。false-关闭翻拍告警，true-开启翻拍告警。
         */
        private boolean ReshootWarn = true;
        /**
         * 是否疑似 PS 告警。false-关闭疑似 PS 告警，true-开启疑似 PS 告警。
         */
        private boolean DetectPsWarn = true;
        /**
         * 是否临时身份证告警。false-关闭临时身份证告警，true-开启临时身份证告警。
         */
        private boolean TempIdWarn = true;
        /**
         * 是否身份证有效日期不合法告警。false-关闭身份证有效日期不合法告警，true-开启身份证有效日期不合法告警。
         */
        private boolean InvalidDateWarn= true;

        public boolean isCropIdCard() {
            return CropIdCard;
        }

        public void setCropIdCard(boolean cropIdCard) {
            CropIdCard = cropIdCard;
        }

        public boolean isCropPortrait() {
            return CropPortrait;
        }

        public void setCropPortrait(boolean cropPortrait) {
            CropPortrait = cropPortrait;
        }

        public boolean isCopyWarn() {
            return CopyWarn;
        }

        public void setCopyWarn(boolean copyWarn) {
            CopyWarn = copyWarn;
        }

        public boolean isBorderCheckWarn() {
            return BorderCheckWarn;
        }

        public void setBorderCheckWarn(boolean borderCheckWarn) {
            BorderCheckWarn = borderCheckWarn;
        }

        public boolean isReshootWarn() {
            return ReshootWarn;
        }

        public void setReshootWarn(boolean reshootWarn) {
            ReshootWarn = reshootWarn;
        }

        public boolean isDetectPsWarn() {
            return DetectPsWarn;
        }

        public void setDetectPsWarn(boolean detectPsWarn) {
            DetectPsWarn = detectPsWarn;
        }

        public boolean isTempIdWarn() {
            return TempIdWarn;
        }

        public void setTempIdWarn(boolean tempIdWarn) {
            TempIdWarn = tempIdWarn;
        }

        public boolean isInvalidDateWarn() {
            return InvalidDateWarn;
        }

        public void setInvalidDateWarn(boolean invalidDateWarn) {
            InvalidDateWarn = invalidDateWarn;
        }
    }
}
