/*
 * Wraps an AsyncHttpClient and turns RequestParams into requests. get appends the parameter string
 * to the URL without encryption. getEncrypted and getWithContext pass the parameter string through
 * buildParams and post it as the body; postEncrypted does the same for a raw string through
 * encryptValue. Both helpers encrypt only when a ParamEncryptor is set and the key is non-null.
 * Both leave empty input as "", which StringEntityFactory turns into a null entity. Cookies are
 * read from, and added to, the wrapped client's cookie store.
 */
package com.brinevik.service.http;

import android.content.Context;

import com.brinevik.net.AsyncHttpClient;
import com.brinevik.net.ResultCallback;
import com.brinevik.service.params.RequestParams;

import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;

public class HttpManager {

    /**
     * 封装的请求对象
     */
    private AsyncHttpClient client = null;

    /**
     * Receives the plain text and the key, and returns the text to send as the body.
     */
    public interface ParamEncryptor {
        String encrypt(String input, String key);
    }

    /**
     * Null until setParamEncryptor is called; while null, every body goes out as plain text.
     */
    private ParamEncryptor paramEncryptor = null;

    public HttpManager() {
        super();
        this.client = new AsyncHttpClient();
    }

    public HttpManager(int connectTimeout, int socketTimeout,
                       int threadPoolSize) {
        super();

        this.client = new AsyncHttpClient();
        this.client.setConnectTimeout(connectTimeout);
        this.client.setSocketTimeout(socketTimeout);
        this.client.setThreadPool(Executors.newFixedThreadPool(threadPoolSize));
        // 0 retries with 1500 as the retry timeout, so a failed request is not repeated.
        this.client.setMaxRetriesAndTimeout(0, 1500);
    }

    /**
     * 返回封装的 请求客户端
     *
     * @return 请求客户端
     */
    public AsyncHttpClient getClient() {
        return this.client;
    }

    public List<Cookie> getCookies() {
        // Requires the wrapped client to be an AbstractHttpClient; any other type throws
        // ClassCastException here.
        AbstractHttpClient httpClient = (AbstractHttpClient) this.client.getHttpClient();
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        return cookies;
    }

    public void setCookies(List<Cookie> cookies) {

        AbstractHttpClient httpClient = (AbstractHttpClient) this.client.getHttpClient();
        // Assumes a BasicCookieStore. Every cookie in the list is added.
        BasicCookieStore cookieStore = (BasicCookieStore) httpClient.getCookieStore();
        for (Cookie cookie : cookies) {
            cookieStore.addCookie(cookie);
        }
        // The store was changed in place. BasicCookieStore replaces an equivalent existing cookie
        // and adds the rest.
        httpClient.setCookieStore(cookieStore);
    }

    /**
     * 不作任何提交处理的请求发送
     *
     * @param url
     * @param params
     * @param handler
     */
    public void get(String url, RequestParams params, ResultCallback handler) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        if (params != null) {
            String paramString = params.getParamString();
            if (!(paramString == null || paramString.equals(""))) {
                urlBuilder.append("?");
                urlBuilder.append(paramString);
            }
        }
        this.client.get(urlBuilder.toString(), handler);
    }

    /**
     * 提交加密参数的请求
     *
     * @param url
     * @param params
     * @param handler
     * @param signKey
     */
    public void getEncrypted(String url, RequestParams params,
                             ResultCallback handler, String signKey) {
        // Null context is forwarded as-is to the client's post.
        getWithContext(null, url, params, handler, signKey);
    }

    /**
     * @param context
     * @param url     请求地址
     * @param params  请求信息参数
     * @param handler 返回对象信息
     * @param signKey 请求参数签名的密钥
     */
    public void getWithContext(Context context, String url, RequestParams params, ResultCallback handler, String signKey) {
        if (params == null) {
            // Without params the request is posted with no body and no content type.
            post(context, url, null, null, handler);
        } else {

            String contentType = params.getContentType();
            // The content type comes from params, while the body is the parameter string, possibly
            // encrypted.
            post(context, url, buildParams(params, signKey), contentType, handler);
        }
    }

    /**
     * 提交请求信息
     *
     * @param context     上下文类
     * @param url         请求URL 地址
     * @param source      提交数据
     * @param contentType 提交数据的格式
     * @param handler     请求返回处理类
     */
    public void post(Context context, String url, String source, String contentType, ResultCallback handler) {
        // A null or empty source gives a null entity.
        HttpEntity entity = StringEntityFactory.toEntity(source);
        this.client.post(context, url, entity, contentType, handler);
    }

    /**
     * 提交请求信息
     *
     * @param context     上下文类
     * @param url         请求URL 地址
     * @param source      提交数据
     * @param contentType 提交数据的格式
     * @param handler     请求返回处理类
     */
    public void postEncrypted(Context context, String url, String source, String contentType, ResultCallback handler, String signKey) {
        HttpEntity entity = StringEntityFactory.toEntity(encryptValue(source, signKey));
        this.client.post(context, url, entity, contentType, handler);
    }

    /**
     * @param source
     * @param key
     * @return
     */
    private String encryptValue(String source, String key) {
        // null or "" gives "". With an encryptor set and a non-null key the text is encrypted;
        // otherwise it is returned unchanged.
        String sendValue = "";
        if (source == null || source.equals("")) {
            sendValue = "";
        } else {
            if (this.paramEncryptor != null && key != null) {
                sendValue = this.paramEncryptor.encrypt(source, key);
            } else {
                sendValue = source;
            }
        }
        return sendValue;
    }

    /**
     * 构建参数
     *
     * @return
     */
    private String buildParams(RequestParams params, String key) {

        // Same rule for the parameter string: empty stays "", and encryption needs both a key and
        // an encryptor.
        String paramString = "";
        if (params == null) {
            paramString = "";
        } else {
            paramString = params.getParamString();
            if (paramString == null || paramString.equals("")) {
                paramString = "";
            } else {
                if (key != null && this.paramEncryptor != null) {
                    paramString = this.paramEncryptor.encrypt(paramString,
                            key);
                }
            }
        }
        return paramString;
    }

    public void setParamEncryptor(ParamEncryptor paramEncryptor) {
        this.paramEncryptor = paramEncryptor;
    }
}
