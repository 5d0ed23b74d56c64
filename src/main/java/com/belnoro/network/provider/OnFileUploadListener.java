package com.belnoro.network.provider;

/**
 * to inform the status of uploading file
 */
public interface OnFileUploadListener {
    /**
     * onSuccess passes the url string; onFail carries no reason for failure.
     */
    void onSuccess(String url);
    void onFail();
}
