/*
 * Wraps a WsConnManager that is built with this helper as its WsListener, so the manager's events
 * come back here and are forwarded to the caller's OnWsListener. Instances come only from Builder,
 * which rejects a null listener. Send, connect and state calls are passed to the manager while it
 * exists. release drops both the manager and the listener, after which every call and event only
 * logs an error.
 */
package com.belnoro.basicsnet.provider;

import android.content.Context;

import com.belnoro.basicsnet.annotation.NotNull;
import com.belnoro.basicsnet.network.internet.Response;
import com.belnoro.basicsnet.websocket.WsConnManager;
import com.belnoro.basicsnet.websocket.WsListener;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.entity.Message;

import java.io.IOException;

/**
 * <p>描述：建立WebSocket相关请求类。</p>
 */
public final class WsHelper implements WsListener {
    private static final String TAG = "WsHelper";
    private WsConnManager wsConnManager;
    private OnWsListener onWsListener;

    /**
     * The builder gets this helper through a(this) before a() builds the manager, so the manager
     * reports to this object; the listener is stored before the manager exists.
     */
    private WsHelper(OnWsListener onWsListener) {
        if (DevObjectTool.isNotEmpty(wsConnManager)) {
            DevLoggerTool.eTag(TAG, "WsHelper was already initialized,do not initialize again until the " +
                    "disconnectAndClear method is called.The previously initialized object will be used");
        } else {
            WsConnManager.Builder builder = new WsConnManager.Builder().a(this);
            this.onWsListener = onWsListener;
            this.wsConnManager = builder.a();
        }
    }

    /**
     * Returns the manager's state, or 1 once the manager is gone, for example after release.
     */
    public int getWsState() {
        if (DevObjectTool.isNotEmpty(wsConnManager)) {
            return this.wsConnManager.getWsState();
        }
        DevLoggerTool.eTag(TAG, "WsConnManager is null");
        return 1;
    }

    /**
     * Sends a Message object through the manager; after release the message is dropped and only an
     * error is logged.
     */
    public void sendMessage(Message message) {
        if (DevObjectTool.isNotEmpty(wsConnManager)) {
            wsConnManager.sendMessage(message);
        } else {
            DevLoggerTool.eTag(TAG, "WsConnManager is null.sendMessage failed");
        }
    }

    /**
     * Sends raw text; when the manager is null it logs the same message as sendMessage.
     */
    public void sendMsg(String msg) {
        if (DevObjectTool.isNotEmpty(wsConnManager)) {
            wsConnManager.sendMsg(msg);
        } else {
            DevLoggerTool.eTag(TAG, "WsConnManager is null.sendMessage failed");
        }
    }

    /**
     * The Context is handed to the manager to open the connection; after release no connection
     * starts.
     */
    public void startWsConnect(Context context) {
        if (DevObjectTool.isNotEmpty(wsConnManager)) {
            wsConnManager.startConnWs(context);
        } else {
            DevLoggerTool.eTag(TAG, "WsConnManager is null,startWsConnect failed");
        }
    }

    /**
     * The manager is released before the reference is cleared; a second call does nothing because
     * both fields are already null.
     */
    public void release() {
        if (DevObjectTool.isNotEmpty(wsConnManager)) {
            wsConnManager.release();
            wsConnManager = null;
        }
        if (DevObjectTool.isNotEmpty(onWsListener)) {
            onWsListener = null;
        }
    }

    /**
     * Each event callback below forwards its arguments unchanged to onWsListener, or only logs
     * once release has cleared it.
     */
    @Override
    public void onWsOpen() {
        if (DevObjectTool.isNotEmpty(onWsListener)) {
            onWsListener.onWsOpen();
        } else {
            DevLoggerTool.eTag(TAG, "onWsListener is null");
        }
    }

    @Override
    public void onWsReconnecting() {
        if (DevObjectTool.isNotEmpty(onWsListener)) {
            onWsListener.onWsReconnecting();
        } else {
            DevLoggerTool.eTag(TAG, "onWsListener is null");
        }
    }

    @Override
    public void onWsFail(IOException ioException, Response response) {
        if (DevObjectTool.isNotEmpty(onWsListener)) {
            onWsListener.onWsFail(ioException, response);
        } else {
            DevLoggerTool.eTag(TAG, "onWsListener is null");
        }
    }


    @Override
    public void onWsClosed(int code, String reason) {
        if (DevObjectTool.isNotEmpty(onWsListener)) {
            onWsListener.onWsClosed(code, reason);
        } else {
            DevLoggerTool.eTag(TAG, "onWsListener is null");
        }
    }

    @Override
    public void onWsMessage(String msg) {
        if (DevObjectTool.isNotEmpty(onWsListener)) {
            onWsListener.onWsMessage(msg);
        } else {
            DevLoggerTool.eTag(TAG, "onWsListener is null");
        }
    }

    /**
     * <p>WsHelper构建者，构建WsHelper。</p>
     */
    public final static class Builder {
        private WsHelper mWsHelper;

        /**
         * mWsHelper is a fresh instance field, so every new Builder creates a new WsHelper with
         * its own manager.
         */
        public Builder(@NotNull OnWsListener listener) {
            DevObjectTool.requireNonNull(listener, "OnWsListener object cannot be empty.");
            if (DevObjectTool.isNotEmpty(mWsHelper)) {
                DevLoggerTool.eTag(TAG, "WsHelper was already initialized,do not initialize again until the" +
                        " disconnectAndClear method is called.The previously initialized object will be returned");
            } else {
                mWsHelper = new WsHelper(listener);
            }
        }

        /**
         * Returns the helper made in the constructor, so repeated build calls on one Builder
         * return the same instance.
         */
        public WsHelper build() {
            return mWsHelper;
        }
    }
}
