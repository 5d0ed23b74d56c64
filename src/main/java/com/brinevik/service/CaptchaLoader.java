/*
 * Downloads one captcha image at a time on a background thread and hands the decoded Bitmap back
 * through a Handler. load stores the URL and callback in shared fields, marks the loader busy and
 * starts a thread. That thread fetches the URL with ApiClient's shared HTTP client, so the request
 * carries that client's cookies and headers. It posts message 1 with the bitmap, or -1 on any
 * failure, and the Handler then calls onLoaded or onError on the stored callback.
 */
package com.brinevik.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.brinevik.service.http.ApiClient;

import java.io.ByteArrayInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class CaptchaLoader {

    public interface CaptchaCallback {

        void onLoaded(String url, Bitmap bitmap);

        void onError(String url, int statusCode, String message);

    }

    /**
     * Lazily created singleton. The handler field binds to the Looper of the thread that creates
     * the instance, so the first getInstance call must come from a thread that has a Looper.
     */
    private static CaptchaLoader instance = null;

    public static CaptchaLoader getInstance() {
        if (instance == null) {
            instance = new CaptchaLoader();
        }
        return instance;
    }

    private String imageUrl;

    private CaptchaCallback listener;

    /**
     * 1 means idle, 0 means a download is running.
     */
    private int loadStatus = 1;

    private CaptchaLoader() {
    }

    public void load(String url, CaptchaCallback callback) {
        // Calls made while a download runs, or with a null or empty URL, are dropped without
        // invoking any callback.
        if (loadStatus != 1 || url == null || url.equals(""))
            return;
        imageUrl = url;
        listener = callback;
        // Marked busy before the thread starts, so a second load call returns at once instead of
        // starting a parallel download.
        loadStatus = 0;
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadStatus = 0;
                Bitmap captcha = null;
                try {
                    HttpGet httpget = new HttpGet(imageUrl);
                    HttpResponse response = ApiClient.getHttpClient().getHttpClient()
                            .execute(httpget);
                    HttpEntity responseEntity = response.getEntity();
                    // The whole body is buffered, then decoded. A body that is not an image
                    // decodes to null and is reported as a failure.
                    captcha = BitmapFactory
                            .decodeStream(new ByteArrayInputStream(
                                    EntityUtils.toByteArray(responseEntity)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset before posting, so the callback may start a new load right away.
                loadStatus = 1;

                if (captcha != null) {
                    Message msg = handler.obtainMessage(1, captcha);
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-1, captcha);
                    handler.sendMessage(msg);
                }
            }
        });
        loadThread.start();
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap captcha = null;
            // Only success messages carry what 1; failure messages carry -1 and a null obj.
            if (msg.what > 0) {
                captcha = (Bitmap) msg.obj;
                if (listener != null) {
                    listener.onLoaded(imageUrl, captcha);
                }
            } else {
                if (listener != null) {
                    // Every failure reports status -1 and the same fixed message, whether the
                    // request failed or the body could not be decoded.
                    listener.onError(imageUrl, -1, "验证码下载失败");
                }
            }
        }
    };
}
