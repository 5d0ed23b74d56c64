package com.brinevik.http;

import org.apache.http.Header;

/**
 * Same role as com.brinevik.net.AsyncResponseHandler, whose success and failure it passes on
 * under the names onSuccess and onFailure.
 */
public abstract class AsyncResponseHandler extends com.brinevik.net.AsyncResponseHandler {

    @Override
    public void onHttpSuccess(int statusCode, Header[] headers, String content) {
        onSuccess(statusCode, headers, content);
    }

    @Override
    public void onHttpFailure(int statusCode, Header[] headers, String content, Throwable error) {
        onFailure(statusCode, headers, content, error);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String content);

    public abstract void onFailure(int statusCode, Header[] headers, String content, Throwable error);
}
