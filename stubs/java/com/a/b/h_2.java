// Stand-in for the obfuscated Ion request builder (Ion is not served): POSTs the string body and parses the JSON reply.
package com.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.a.b.f;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class h_2 {

    private String url;
    private String body;

    /** with(context) */
    public static h_2 a(Context context) {
        return new h_2();
    }

    /** load(url) */
    public h_2 d(String url) {
        this.url = url;
        return this;
    }

    /** setStringBody(body) */
    public h_2 c(String body) {
        this.body = body;
        return this;
    }

    /** asJsonObject() */
    public h_2 a() {
        return this;
    }

    /** setCallback(callback): runs the POST on a worker, the callback on the main thread. */
    public void a(final f<JsonObject> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject result = null;
                Exception error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                    result = new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
                } catch (Exception e) {
                    error = e;
                }
                final JsonObject r = result;
                final Exception err = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(err, r);
                    }
                });
            }
        }).start();
    }
}
