package com.belnoro.basicsnet.network.internet;

import java.io.File;

/**
 * A request body, handing on to okhttp3.RequestBody.
 */
public class RequestBody {
    final okhttp3.RequestBody delegate;

    RequestBody(okhttp3.RequestBody delegate) {
        this.delegate = delegate;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.delegate, content));
    }

    public static RequestBody create(MediaType contentType, File file) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.delegate, file));
    }
}
