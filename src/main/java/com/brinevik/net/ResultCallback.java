package com.brinevik.net;

import org.apache.http.Header;

/**
 * Receives the outcome of one AsyncHttpClient request. Called on the worker thread; the
 * implementation hands it on to its own thread.
 */
public interface ResultCallback {

    /**
     * error is null for a 2xx reply; otherwise the failure (an HttpResponseException for an HTTP
     * error status, with the reply body when there is one).
     */
    void sendResult(int statusCode, Header[] headers, byte[] body, Throwable error);
}
