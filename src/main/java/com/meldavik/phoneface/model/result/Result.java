package com.meldavik.phoneface.model.result;

/**
 * 检测结果：结果码和附带数据
 */
public class Result {

    private final String code;
    private final Object data;

    public Result(String code, Object data) {
        this.code = code;
        this.data = data;
    }

}
