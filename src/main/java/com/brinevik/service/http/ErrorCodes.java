package com.brinevik.service.http;

/**
 * Texts of the local error codes that JsonCallback reports.
 */
public class ErrorCodes {

    public static String getMessage(int code) {
        switch (code) {
            case -800:
                return "数据解析失败";
            case -801:
                return "服务器数据异常";
            case -900:
                return "网络连接异常，请稍候重试";
            case -901:
                return "证书校验失败";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
