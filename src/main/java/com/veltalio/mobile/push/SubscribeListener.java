/*
 * Callback given the text result of a topic subscription attempt.
 */
package com.veltalio.mobile.push;

public interface SubscribeListener {
    void onSubscribeResult(String s);
}
