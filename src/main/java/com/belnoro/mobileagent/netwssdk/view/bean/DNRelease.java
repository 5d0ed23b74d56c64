/*
 * Plain holder for an integer error code and its i18n text; with no setter called, the code is 0
 * and the text is null.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

public class DNRelease {

    private int errorCode;
    private String errorCodeI18n;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCodeI18n() {
        return errorCodeI18n;
    }

    public void setErrorCodeI18n(String errorCodeI18n) {
        this.errorCodeI18n = errorCodeI18n;
    }
}
