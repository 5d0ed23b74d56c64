/*
 * Callback through which the push classes hand over a decrypted message payload.
 */
package com.veltalio.mobile.push;

public interface MessageListener {
    void onMessageReceived(String message);
}
