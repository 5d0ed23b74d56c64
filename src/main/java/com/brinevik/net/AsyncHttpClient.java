package com.brinevik.net;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP client over Apache HttpClient: requests run on a thread pool, one shared
 * cookie store, and each outcome goes to a ResultCallback.
 */
public class AsyncHttpClient {

    private final DefaultHttpClient httpClient;

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    private ExecutorService threadPool = Executors.newCachedThreadPool();

    public AsyncHttpClient() {
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
        connectionManager.setMaxTotal(20);
        connectionManager.setDefaultMaxPerRoute(10);
        httpClient = new DefaultHttpClient(connectionManager);
        httpClient.setCookieStore(new BasicCookieStore());
        setConnectTimeout(10000);
        setSocketTimeout(10000);
    }

    public void setConnectTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
    }

    public void setSocketTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    public void setThreadPool(ExecutorService threadPool) {
        this.threadPool = threadPool;
    }

    /**
     * retries: how often a request that failed on I/O is sent again; timeout: the pause between
     * tries in milliseconds.
     */
    public void setMaxRetriesAndTimeout(final int retries, final int timeout) {
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retries, false) {
            @Override
            public boolean retryRequest(java.io.IOException exception, int executionCount,
                                        org.apache.http.protocol.HttpContext context) {
                boolean retry = super.retryRequest(exception, executionCount, context);
                if (retry) {
                    try {
                        Thread.sleep(timeout);
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
                return retry;
            }
        });
    }

    /**
     * Header sent with every request.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void get(String url, ResultCallback callback) {
        send(new HttpGet(url), callback);
    }

    /**
     * The context is not used. A null entity sends no body; a null contentType sends none.
     */
    public void post(Context context, String url, HttpEntity entity, String contentType, ResultCallback callback) {
        HttpEntityEnclosingRequestBase post = new HttpPost(url);
        if (entity != null) {
            post.setEntity(entity);
        }
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        send(post, callback);
    }

    private void send(final HttpUriRequest request, final ResultCallback callback) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Header[] responseHeaders = null;
                byte[] body = null;
                Throwable error = null;
                try {
                    HttpResponse response = httpClient.execute(request);
                    StatusLine statusLine = response.getStatusLine();
                    status = statusLine.getStatusCode();
                    responseHeaders = response.getAllHeaders();
                    HttpEntity entity = response.getEntity();
                    body = entity == null ? null : EntityUtils.toByteArray(entity);
                    if (status >= 300) {
                        error = new HttpResponseException(status, statusLine.getReasonPhrase());
                    }
                } catch (Throwable t) {
                    error = t;
                }
                if (callback != null) {
                    callback.sendResult(status, responseHeaders, body, error);
                }
            }
        });
    }
}
