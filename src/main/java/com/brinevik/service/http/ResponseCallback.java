package com.brinevik.service.http;

import com.brinevik.net.AsyncResponseHandler;

import org.apache.http.Header;

/**
 * Hands a raw-text reply to a page: onSuccess gets the (decrypted) body and the success callback
 * name, onFailure the status and the failure callback name.
 */
public abstract class ResponseCallback extends AsyncResponseHandler {

    public String successCallback;

    public String failureCallback;

    /**
     * Key of the reply; null leaves the reply as it came.
     */
    private final String key;

    public ResponseCallback(String key) {
        super();
        this.key = key;
    }

    @Override
    public void onHttpSuccess(int statusCode, Header[] headers, String content) {
        onSuccess(statusCode, DecryptingClient.decrypt(content, key), successCallback);
    }

    @Override
    public void onHttpFailure(int statusCode, Header[] headers, String content, Throwable error) {
        onFailure(statusCode, failureCallback);
    }

    public abstract void onSuccess(int statusCode, String body, String callbackName);

    public abstract void onFailure(int statusCode, String callbackName);
}
