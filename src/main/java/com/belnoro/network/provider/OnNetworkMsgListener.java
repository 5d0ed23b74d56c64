package com.belnoro.network.provider;

import com.belnoro.global.entity.Message;

/**
 * to inform the message ws events
 * the message will be callback here
 */
public interface OnNetworkMsgListener {
    /**
     * MsgMaintainer calls this on the message's own HandlerThread, with status 3, when the message
     * times out.
     */
    void onWsMessage(Message msg);
}
