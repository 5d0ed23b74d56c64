package com.belnoro.basicsnet.websocket;

import com.belnoro.basicsnet.network.internet.Response;

import java.io.IOException;

/**
 * The events of a WsConnManager connection.
 */
public interface WsListener {
    void onWsOpen();

    void onWsReconnecting();

    void onWsFail(IOException ioException, Response response);

    void onWsClosed(int code, String reason);

    void onWsMessage(String msg);
}
