package com.brinevik.mbank.psbc.management.android.fingerprint;

/**
 * 指纹识别结果
 */
public enum AuthResult {
    /**
     * 成功
     */
    SUCCESS,

    /**
     * 错误
     */
    ERROR,

    /**
     * 尝试失败
     */
    FAILED,

    /**
     * 取消识别
     */
    CANCEL

}
