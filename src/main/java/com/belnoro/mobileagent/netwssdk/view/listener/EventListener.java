/*
 * Callbacks shared by call and chat listeners. Both receivers invoke them through
 * SocketManager.mEventListener, and onRinging receives the raw message text.
 */
package com.belnoro.mobileagent.netwssdk.view.listener;


public interface EventListener {
    void onError(String errmsg, int ret);

    void onLogin();

    void onLogout();

    void onNotReady();

    void onReady();

    void onRinging(String content);

    void onSocketOpen();
}
