package com.belnoro.basicsnet.network.internet;

import java.io.IOException;

/**
 * A prepared request, handing on to okhttp3.Call. execute reports an I/O error as an
 * IllegalStateException caused by it; for enqueue, a read error inside onResponse goes to
 * onFailure.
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
            throw new IllegalStateException(e);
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
                } catch (IllegalStateException e) {
                    if (!(e.getCause() instanceof IOException)) throw e;
                    callback.onFailure(Call.this, (IOException) e.getCause());
                }
            }
        });
    }
}
