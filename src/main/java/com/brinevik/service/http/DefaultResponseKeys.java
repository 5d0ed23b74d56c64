/*
 * Supplies the JSON field names "success", "message" and "result", which JsonCallback reads for
 * status, text and payload.
 */
package com.brinevik.service.http;

/**
 * 默认的返回对象定义
 *
 */
public class DefaultResponseKeys implements JsonCallback.ResponseKeys {

    @Override
    public String successKey() {
        return "success";
    }

    @Override
    public String messageKey() {
        return "message";
    }

    @Override
    public String resultKey() {
        return "result";
    }
}
