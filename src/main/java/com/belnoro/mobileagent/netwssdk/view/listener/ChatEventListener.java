/*
 * Adds chat callbacks to EventListener; ReceiverChatMsgProxy casts the registered listener to this
 * type for ChatMessage and ChatReleased.
 */
package com.belnoro.mobileagent.netwssdk.view.listener;

import com.belnoro.mobileagent.netwssdk.view.bean.Message;


public interface ChatEventListener extends EventListener {
    void onChatEstablish(String content);

    void onChatMessage(Message message);

    void onChatRelease();
}
