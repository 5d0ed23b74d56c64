/*
 * Static facade over one shared HttpManager, so every request, cookie and header goes through a
 * single AsyncHttpClient. That client uses connect timeout 30000, socket timeout 80000 and a
 * five-thread pool. Plain get builds a query string. getEncrypted, post, sendRequest and
 * getWithContext all post the parameter string as the body, encrypted only when a ParamEncryptor
 * is installed and a key is given. postJson posts a raw string body under the same encryption
 * rule.
 */
package com.brinevik.service.http;

import android.content.Context;

import com.brinevik.net.AsyncHttpClient;
import com.brinevik.net.ResultCallback;
import com.brinevik.service.params.RequestParams;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class ApiClient {

    /**
     * Must stay above the static block: static initializers run in textual order, and that block
     * reads this field.
     */
    private static HttpManager httpManager = new HttpManager(30000, 80000, 5);

    static {
        // Every request from the shared client carries the user-agent "android".
        ApiClient.getHttpClient().addHeader("user-agent", "android");
    }

    private static HttpManager.ParamEncryptor paramEncryptor = null;

    public static AsyncHttpClient getHttpClient() {
        return httpManager.getClient();
    }

    public static List<Cookie> getCookies() {
        return httpManager.getCookies();
    }

    public static void get(String url, RequestParams params, ResultCallback callback) {
        httpManager.get(url, params, callback);
    }

    public static void getEncrypted(String url, RequestParams params, ResultCallback callback, String encryptKey) {
        httpManager.getEncrypted(url, params, callback, encryptKey);
    }

    /**
     * Encrypted POST of a service request, as getEncrypted.
     */
    public static void post(String url, RequestParams params, ResultCallback callback, String encryptKey) {
        // Takes the same path as getEncrypted, so the parameters go in the request body, not the
        // query string.
        httpManager.getEncrypted(url, params, callback, encryptKey);
    }

    /**
     * Encrypted POST of a service request, as getEncrypted.
     */
    public static void sendRequest(String url, RequestParams params, ResultCallback callback, String encryptKey) {
        httpManager.getEncrypted(url, params, callback, encryptKey);
    }

    public static void getWithContext(Context context, String url, RequestParams params, ResultCallback callback, String encryptKey) {
        httpManager.getWithContext(context, url, params, callback, encryptKey);
    }

    public static void postJson(String url, String params, ResultCallback callback, String signKey) {
        // No context and no content type are passed. The string is encrypted only when signKey is
        // non-null and an encryptor has been set; otherwise it is sent unchanged.
        httpManager.postEncrypted(null, url, params, null, callback, signKey);
    }

    public static void setParamEncryptor(HttpManager.ParamEncryptor encryptor) {
        // Installed on the shared manager, so it applies to every later encrypted call.
        paramEncryptor = encryptor;
        httpManager.setParamEncryptor(paramEncryptor);
    }

    public static void setCookies(List<Cookie> cookies) {
        // Adds the given cookies to the client's existing store rather than replacing the store's
        // contents.
        httpManager.setCookies(cookies);
    }
}
