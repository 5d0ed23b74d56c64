/*
 * Turns a request body string into a StringEntity in the fixed UTF-8 charset, returning null for
 * null or empty input.
 */
package com.brinevik.service.http;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 加载数据的封装
 */
public class StringEntityFactory {

    private static String charset = HTTP.UTF_8;

    /**
     * 将字符串转为Entity对象
     *
     * @param input
     * @return
     */
    public static HttpEntity toEntity(String input) {
        // Both null and "" give null, and HttpManager passes that straight to the client as the
        // entity.
        if (input == null || input.equals(""))
            return null;

        HttpEntity httpEntity = null;
        try {
            // If the charset is unsupported, the exception is swallowed and null is returned.
            httpEntity = new StringEntity(input, charset);
        } catch (UnsupportedCharsetException e) {
        }
        return httpEntity;
    }

}
