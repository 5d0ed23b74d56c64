package com.belnoro.basicsnet.network.internet;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A prepared request, handing on to okhttp3.Call. execute reports an I/O error as
 * UncheckedIOException; for enqueue, a read error inside onResponse goes to onFailure.
 */
public final class Call {
    private final okhttp3.Call delegate;
    private final Request request;

    Call(okhttp3.Call delegate, Request request) {
        this.delegate = delegate;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() {
        try {
            return new Response(delegate.execute());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void enqueue(final Callback callback) {
        delegate.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    callback.onResponse(Call.this, new Response(response));
                } catch (UncheckedIOException e) {
                    callback.onFailure(Call.this, e.getCause());
                }
            }
        });
    }
}
