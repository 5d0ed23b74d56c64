package com.belnoro.videoui.ui;

/**
 * Stored on RtcUiManager through its set, get and remove methods.
 */
public interface OnResultCallBackListener {

    /**
     * 验证业务通知
     * @param verifyResult 验证结果
     */
    void onVerifyCallBack(String verifyResult);

    /**
     * 电子签名业务
     */
    boolean onSignatureCallBack();

}
