package com.belnoro.basicsnet.websocket;

import android.content.Context;

import com.belnoro.basicsnet.network.internet.Response;
import com.belnoro.global.SettingProfile;
import com.belnoro.global.devtools.tools.DevGsonTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.entity.Message;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;
import okio.Buffer;

/**
 * One websocket connection to SettingProfile's ws URL, over okhttp-ws: its timeouts, a ping every
 * ws ping space, and a new connection after a failure when auto reconnect is on. Messages go out
 * as JSON text, one per frame, in the order they are sent.
 */
public final class WsConnManager {
    private static final String TAG = "WsConnManager";
    private static final int STATE_IDLE = 0;
    private static final int STATE_CLOSED = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_OPEN = 3;
    private static final int STATE_RECONNECTING = 4;

    private final WsListener listener;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private volatile int wsState = STATE_IDLE;
    private volatile boolean released;
    private WebSocketCall webSocketCall;
    private volatile WebSocket webSocket;
    private ScheduledFuture<?> pingFuture;

    private WsConnManager(WsListener listener) {
        this.listener = listener;
    }

    public int getWsState() {
        return wsState;
    }

    public void sendMessage(Message message) {
        sendMsg(DevGsonTool.toJson(message));
    }

    public void sendMsg(final String msg) {
        if (released) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                WebSocket socket = webSocket;
                if (socket == null || wsState != STATE_OPEN) {
                    DevLoggerTool.eTag(TAG, "ws is not open, message dropped: " + msg);
                    return;
                }
                try {
                    socket.sendMessage(RequestBody.create(WebSocket.TEXT, msg));
                } catch (IOException | IllegalStateException e) {
                    DevLoggerTool.eTag(TAG, e);
                }
            }
        });
    }

    public synchronized void startConnWs(Context context) {
        if (released || wsState == STATE_OPEN || wsState == STATE_CONNECTING) {
            return;
        }
        wsState = STATE_CONNECTING;
        SettingProfile setting = SettingProfile.getInstance();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(setting.getWsConnectTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(setting.getWsReadTimeOut(), TimeUnit.MILLISECONDS)
                .writeTimeout(setting.getWsWriteTimeOut(), TimeUnit.MILLISECONDS);
        if (setting.getWsSslSocketFactory() != null && setting.getWsX509TrustManager() != null) {
            builder.sslSocketFactory(setting.getWsSslSocketFactory(), setting.getWsX509TrustManager());
        }
        if (setting.getWsHostnameVerifier() != null) {
            builder.hostnameVerifier(setting.getWsHostnameVerifier());
        }
        Request request = new Request.Builder().url(setting.getWsUrl()).build();
        webSocketCall = WebSocketCall.create(builder.build(), request);
        webSocketCall.enqueue(new Listener());
    }

    public synchronized void release() {
        released = true;
        stopPing();
        if (webSocketCall != null) {
            webSocketCall.cancel();
        }
        final WebSocket socket = webSocket;
        webSocket = null;
        wsState = STATE_CLOSED;
        if (socket != null) {
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        socket.close(1000, "release");
                    } catch (IOException | IllegalStateException e) {
                        DevLoggerTool.eTag(TAG, e);
                    }
                }
            });
        }
        sender.shutdown();
        timer.shutdownNow();
    }

    private synchronized void stopPing() {
        if (pingFuture != null) {
            pingFuture.cancel(false);
            pingFuture = null;
        }
    }

    private synchronized void onDisconnected(boolean failed) {
        webSocket = null;
        stopPing();
        wsState = STATE_CLOSED;
        if (failed && !released && SettingProfile.getInstance().isWsAutoReconnect()) {
            wsState = STATE_RECONNECTING;
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (WsConnManager.this) {
                        if (released || wsState != STATE_RECONNECTING) return;
                        wsState = STATE_CLOSED;
                    }
                    listener.onWsReconnecting();
                    startConnWs(null);
                }
            }, SettingProfile.getInstance().getWsAutoReconnectTime(), TimeUnit.MILLISECONDS);
        }
    }

    private final class Listener implements WebSocketListener {
        @Override
        public void onOpen(final WebSocket socket, okhttp3.Response response) {
            synchronized (WsConnManager.this) {
                if (released) {
                    try {
                        socket.close(1000, "release");
                    } catch (IOException | IllegalStateException e) {
                        DevLoggerTool.eTag(TAG, e);
                    }
                    return;
                }
                webSocket = socket;
                wsState = STATE_OPEN;
                long space = SettingProfile.getInstance().getWsPingSpace();
                pingFuture = timer.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        sender.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (webSocket == socket) socket.sendPing(new Buffer());
                                } catch (IOException | IllegalStateException e) {
                                    DevLoggerTool.eTag(TAG, e);
                                }
                            }
                        });
                    }
                }, space, space, TimeUnit.MILLISECONDS);
            }
            listener.onWsOpen();
        }

        @Override
        public void onFailure(IOException e, okhttp3.Response response) {
            if (released) {
                return;
            }
            onDisconnected(true);
            listener.onWsFail(e, response == null ? null : new Response(response));
        }

        @Override
        public void onMessage(ResponseBody message) throws IOException {
            String text;
            try {
                text = message.string();
            } finally {
                message.close();
            }
            if (!released) {
                listener.onWsMessage(text);
            }
        }

        @Override
        public void onPong(Buffer payload) {
        }

        @Override
        public void onClose(int code, String reason) {
            if (released) {
                return;
            }
            onDisconnected(false);
            listener.onWsClosed(code, reason);
        }
    }

    /**
     * Builds a manager for one listener: new Builder().a(listener).a().
     */
    public static final class Builder {
        private WsListener listener;

        public Builder a(WsListener listener) {
            this.listener = listener;
            return this;
        }

        public WsConnManager a() {
            return new WsConnManager(listener);
        }
    }
}
