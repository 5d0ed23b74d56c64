package com.belnoro.basicsnet.network.internet;

/**
 * Header fields, handing on to okhttp3.Headers.
 */
public final class Headers {
    final okhttp3.Headers delegate;

    private Headers(okhttp3.Headers delegate) {
        this.delegate = delegate;
    }

    public static Headers of(String... namesAndValues) {
        return new Headers(okhttp3.Headers.of(namesAndValues));
    }
}
