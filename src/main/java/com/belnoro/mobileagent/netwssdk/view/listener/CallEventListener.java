/*
 * Extends EventListener with call callbacks; ReceiverCallMsgProxy casts the listener to this type
 * for call events.
 */
package com.belnoro.mobileagent.netwssdk.view.listener;


public interface CallEventListener extends EventListener {

    void onDialing();

    void onCallEstablish(String connid);

    void onCallRelease();

    void onAfterCallWork(String data);
}
