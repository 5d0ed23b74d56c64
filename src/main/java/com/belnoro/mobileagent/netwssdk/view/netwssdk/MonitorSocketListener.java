/*
 * Callbacks for socket lifecycle and login outcomes, including reconnect, reconnect timeout and a
 * login made elsewhere.
 */
package com.belnoro.mobileagent.netwssdk.view.netwssdk;

public interface MonitorSocketListener {

    void onReconnect();

    void onCancel();

    void onClose();

    void onFail();


    void onOpen();

    void loginElseWhere();

    void loginSuccess();

    void loginFail();

    void onReconectTimeout();
}
