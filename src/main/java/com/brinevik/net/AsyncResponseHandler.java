package com.brinevik.net;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Text reply handler: its callbacks run on the Looper of the thread that created it (the main
 * Looper when that thread has none), and onFinish follows success or failure.
 */
public abstract class AsyncResponseHandler implements ResultCallback {

    private String charset = "UTF-8";

    private final Handler handler;

    public AsyncResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public AsyncResponseHandler(String charset) {
        this();
        if (charset != null) {
            this.charset = charset;
        }
    }

    @Override
    public final void sendResult(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = toText(body);
                    if (error == null) {
                        onHttpSuccess(statusCode, headers, content);
                    } else {
                        onHttpFailure(statusCode, headers, content, error);
                    }
                } finally {
                    onFinish();
                }
            }
        });
    }

    private String toText(byte[] body) {
        if (body == null) {
            return null;
        }
        try {
            return new String(body, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }

    public abstract void onHttpSuccess(int statusCode, Header[] headers, String content);

    public abstract void onHttpFailure(int statusCode, Header[] headers, String content, Throwable error);

    /**
     * Called after onHttpSuccess or onHttpFailure.
     */
    public void onFinish() {
    }
}
