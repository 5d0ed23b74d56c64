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
        // https goes through TlsSocketFactory: on this host android-all's legacy
        // org.apache.http.conn.ssl.SSLSocketFactory hides httpclient's own.
        org.apache.http.conn.scheme.SchemeRegistry schemes = new org.apache.http.conn.scheme.SchemeRegistry();
        schemes.register(new org.apache.http.conn.scheme.Scheme("http", 80,
                org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory()));
        schemes.register(new org.apache.http.conn.scheme.Scheme("https", 443, new TlsSocketFactory()));
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager(schemes);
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
                        // The message is the reason phrase alone, as the callbacks show it.
                        error = new HttpResponseException(status, statusLine.getReasonPhrase()) {
                            @Override
                            public String getMessage() {
                                return getReasonPhrase();
                            }
                        };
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

    /** TLS sockets from the platform's default SSLSocketFactory, checking the host name in the handshake. */
    static final class TlsSocketFactory implements org.apache.http.conn.scheme.SchemeLayeredSocketFactory {

        private final javax.net.ssl.SSLSocketFactory factory =
                (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();

        @Override
        public java.net.Socket createSocket(org.apache.http.params.HttpParams params) {
            return new java.net.Socket();
        }

        @Override
        public java.net.Socket connectSocket(java.net.Socket sock, java.net.InetSocketAddress remote,
                                             java.net.InetSocketAddress local, org.apache.http.params.HttpParams params)
                throws java.io.IOException {
            java.net.Socket plain = sock != null ? sock : new java.net.Socket();
            if (local != null) {
                plain.bind(local);
            }
            plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            String host = remote instanceof org.apache.http.conn.HttpInetSocketAddress
                    ? ((org.apache.http.conn.HttpInetSocketAddress) remote).getHttpHost().getHostName() : remote.getHostName();
            return createLayeredSocket(plain, host, remote.getPort(), params);
        }

        @Override
        public java.net.Socket createLayeredSocket(java.net.Socket socket, String target, int port,
                                                   org.apache.http.params.HttpParams params) throws java.io.IOException {
            javax.net.ssl.SSLSocket ssl = (javax.net.ssl.SSLSocket) factory.createSocket(socket, target, port, true);
            javax.net.ssl.SSLParameters p = ssl.getSSLParameters();
            p.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(p);
            ssl.startHandshake();
            return ssl;
        }

        @Override
        public boolean isSecure(java.net.Socket sock) {
            return true;
        }
    }
}
