/*
 * Package-private callback that reports, after a network change, whether a network is available.
 */
package com.belnoro.basicsnet.websocket;

interface OnNetChangeListener {
    void onNetChangeCallback(boolean isHaveNet);
}
