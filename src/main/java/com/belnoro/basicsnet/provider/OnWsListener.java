/*
 * Receives WebSocket events: connection open, reconnecting, failure, close and incoming text, plus
 * queue and resend outcomes for outgoing messages.
 */
package com.belnoro.basicsnet.provider;

import com.belnoro.basicsnet.network.internet.Response;
import com.belnoro.global.entity.Message;

import java.io.IOException;
import java.util.List;

/**
 * <p>描述：自定义返回内容。</p>
 */
public interface OnWsListener {
    void onAdd2QueueFailed(List<Message> msgList);

    void onSendOver();

    void onReSending();

    void onWsOpen();

    void onWsReconnecting();

    void onWsFail(IOException ioException, Response response);

    void onWsClosed(int code, String reason);


    void onWsMessage(String msg);
}
