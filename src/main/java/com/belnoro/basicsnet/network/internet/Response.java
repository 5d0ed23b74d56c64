package com.belnoro.basicsnet.network.internet;

/**
 * An HTTP response, handing on to okhttp3.Response.
 */
public final class Response {
    private final okhttp3.Response delegate;

    public Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    public int code() {
        return delegate.code();
    }

    public ResponseBody body() {
        return delegate.body() == null ? null : new ResponseBody(delegate.body());
    }
}
