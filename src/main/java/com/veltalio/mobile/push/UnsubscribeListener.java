/*
 * Callback given the text result of a topic unsubscription attempt.
 */
package com.veltalio.mobile.push;

public interface UnsubscribeListener {
    void onUnsubscribeResult(String s);
}
