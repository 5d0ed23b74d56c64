package com.belnoro.network.provider;

/**
 * Set on WsListenerImpl through NetHelper.Builder.onNetworkWsStateListener. Reports open,
 * reconnecting, closed and failed websocket states.
 */
public interface OnNetworkWsStateListener {
    /**
     * when ws opened and ready for sending msg
     */
    void onWsOpen();

    /**
     * when ws is reconnecting
     */
    void onWsReconnecting();

    /**
     * when ws closed
     *
     * @param code   the error number
     * @param reason the error details
     */
    void onWsClosed(int code, String reason);

    /**
     * when some error occoured
     */
    void onWsFail();
}
