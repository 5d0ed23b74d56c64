package com.belnoro.basicsnet.network.internet;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A response body, handing on to okhttp3.ResponseBody; a read error comes as an
 * IllegalStateException caused by the IOException.
 */
public final class ResponseBody {
    private final okhttp3.ResponseBody delegate;

    ResponseBody(okhttp3.ResponseBody delegate) {
        this.delegate = delegate;
    }

    public String string() {
        try {
            return delegate.string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] bytes() {
        try {
            return delegate.bytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public InputStream byteStream() {
        return delegate.byteStream();
    }

    public Reader charStream() {
        return delegate.charStream();
    }

    public void close() {
        delegate.close();
    }
}
