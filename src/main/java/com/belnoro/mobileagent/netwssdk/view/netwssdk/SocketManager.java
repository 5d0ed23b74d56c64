/*
 * Keeps one app-wide WebSocket connection alive through static state: startConnect builds the
 * request and OkHttp client and enqueues a call whose callbacks arrive in WatcherWebsocket. On
 * open, a WS-PING handler thread starts a ping loop in which each pong schedules the next ping 5 s
 * later; on failure that loop is torn down and a WS-RECONN handler thread retries startConnect
 * after 2 s, counting attempts. Both handlers share mHandlerCallback, which branches on message
 * what 0 (ping) or 1 (reconnect). currState is read and written from the caller, OkHttp and
 * handler threads, and gates connect, send and retry decisions. Outgoing text goes through a
 * single-thread executor, incoming text is routed to the call or chat message proxy, and
 * stopConnected releases the receiver, both threads and the call.
 */
package com.belnoro.mobileagent.netwssdk.view.netwssdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;
import okio.Buffer;
import com.belnoro.mobileagent.netwssdk.view.common.ChatConstant;
import com.belnoro.mobileagent.netwssdk.view.listener.EventListener;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SocketManager {
    private static String TAG = "SocketManager";
    private static WebSocketListener listener;
    /**
     * Set only in onOpen and read by the ping handler and the send executor; volatile so those
     * other threads see the latest socket.
     */
    private static volatile WebSocket mWebSocket;
    private static WebSocketCall webSocketCall;
    private static OkHttpClient client;
    public static Activity mActivity;
    /**
     * Starts as DISCONNECTED so the first startConnect passes its state check; volatile because
     * OkHttp callbacks, handler threads and callers all change it.
     */
    private static volatile WsState currState = WsState.DISCONNECTED;
    /**
     * Counts reconnect attempts since the last successful open; the what 1 handler increments it
     * and onOpen resets it to 0.
     */
    private static int RECONNECTCOUNT = 0;
    /**
     * With the <= check in the handler, counts 0 through 1000 each allow an attempt, so at most
     * 1001 retries run before onFailure sees 1001 and settles on DISCONNECTED.
     */
    private static final int MAXRECONNECTCOUNT = 1000;
    private static final int PERLONGTIME = 3000;
    public static EventListener mEventListener;
    /**
     * Matches the shortest non-empty text between a { and the next }, without the braces
     * themselves.
     */
    private static final Pattern pattern = Pattern.compile("(?<=\\{)(.+?)(?=\\})");
    private static boolean isRegisterNetworkState = false;
    private static WatcherNetReceiver receiver;

    private static HandlerThread mReconnectHandlerThread;
    private static HandlerThread mPingHandlerThread;

    /**
     * One worker thread, so sendMessage calls leave in the order they were made and never block
     * the caller.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

    /**
     * Held around the check-then-send in the ping branch of mHandlerCallback.
     */
    private static final Object lock = new Object();

    private static Handler sReconnectHandler = null;
    private static Handler sPingHandler = null;

    // 发送ping的handler
    private static Handler getsPingHandler() {

        // 先释放掉一遍资源
        if (sPingHandler != null) {

            // Dropping the old handler's queued messages first means a new schedule replaces any
            // earlier pending ping instead of adding a second one.
            sPingHandler.removeCallbacksAndMessages(null);
            sPingHandler = null;
        }

        // 计时线程的启动
        if (mPingHandlerThread == null) {

            // Created here as well as in onOpen, so onPong can still schedule a ping after
            // onFailure has released the thread.
            mPingHandlerThread = new HandlerThread("WS-PING");
            mPingHandlerThread.start();
        }

        // 设置计时线程的消息处理机制
        sPingHandler = new Handler(mPingHandlerThread.getLooper(), mHandlerCallback);

        return sPingHandler;
    }

    // 重连的handler
    private static Handler getsReconnectHandler() {
        // Unlike the ping handler, an existing handler is reused here, so repeated failures post
        // onto the same looper.
        if (mReconnectHandlerThread == null) {
            mReconnectHandlerThread = new HandlerThread("WS-RECONN");
            mReconnectHandlerThread.start();
        }

        if (sReconnectHandler == null) {
            sReconnectHandler = new Handler(mReconnectHandlerThread.getLooper(), mHandlerCallback);
        }

        return sReconnectHandler;
    }

    public static void setEventListener(EventListener mEventListener) {
        SocketManager.mEventListener = mEventListener;
    }

    //初始化client
    private static void createClient() {
        // Built once and reused for every later connect; the 5000 ms connect timeout bounds how
        // long each attempt waits to connect.
        if (client == null)
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(com.belnoro.global.SSLVerify.createTrustAllSocketFactory(), new com.belnoro.global.X509TrustManagerImpl())
                    .hostnameVerifier(com.belnoro.global.SSLVerify.createAllowAllHostnameVerifier())
                    .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                    .build();
    }

    public static WsState getCurrState() {
        return currState;
    }

    //判断网络是否可用
    public static boolean isNatworkAvaiable() {
        // Returns true only when an Activity is set, the connectivity service exists and an active
        // network reports itself available.
        if (mActivity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isAvailable()) return true;
                }
            }
        }
        return false;
    }

    public static void setCurrState(WsState currState) {
        SocketManager.currState = currState;
    }

    // what 0: 心跳, what 1: 掉线重连
    private static Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // what 0 runs on WS-PING: the ping goes out only while a socket is set and the state
            // is OPEN, so a late message after a failure does nothing.
            if (msg.what == 0) {
                try {
                    synchronized (lock) {
                        if (mWebSocket != null && currState == WsState.OPEN) {
                            Buffer buffer = new Buffer();
                            String pingContent = "ping";
                            // Writes the bytes of "ping" as the payload; length() equals the byte
                            // count only because the text is ASCII.
                            buffer.write(pingContent.getBytes(), 0, pingContent.length());
                            mWebSocket.sendPing(buffer);
                            Log.d(TAG, "OnMessage-Send:" + "ping");
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "handleMessage()->send ping failed");
                }
            } else if (msg.what == 1) {
                // what 1 runs on WS-RECONN: it retries only while OPEN has not been reached, and
                // startConnect itself returns at once if a connect is already CONNECTING.
                if (RECONNECTCOUNT <= MAXRECONNECTCOUNT) {
                    if (currState != WsState.OPEN) {
                        Log.i(TAG, "websocket reconnect count:" + RECONNECTCOUNT);
                        startConnect(mActivity);
                        RECONNECTCOUNT++;
                    }
                }
            }

            // Returning false lets Handler.handleMessage run afterwards as well.
            return false;
        }
    };

    //注册网络状态监听
    private static void registerWatcherNetworkSate() {
        // The null receiver and flag checks make repeated startConnect calls register only once.
        if (mActivity != null && receiver == null && !isRegisterNetworkState) {
            receiver = new WatcherNetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            // The receiver is registered on mActivity, which is why unregistering must happen
            // before mActivity is cleared.
            mActivity.registerReceiver(receiver, filter);

            isRegisterNetworkState = true;
        }
    }

    //取消注册网络监听
    private static void unRegisterWatcherNetworkState() {
        if (mActivity != null && receiver != null && isRegisterNetworkState) {
            mActivity.unregisterReceiver(receiver);
            receiver = null;
            isRegisterNetworkState = false;
        }
    }

    //开始连接
    public static void startConnect(Activity act) {
        // Stored first because the receiver registration and later retries from the handler use
        // it.
        mActivity = act;

        registerWatcherNetworkSate();//注册网络状态监听
        if (currState == WsState.CONNECTING || currState == WsState.OPEN) return;
        // Only DISCONNECTED, FAILURE or FINISH start a new call; after CLOSE or LOGINELSEWHERE
        // this method has no effect until setCurrState moves the state.
        if (currState == WsState.DISCONNECTED || currState == WsState.FAILURE || currState == WsState.FINISH) {
            // Set before enqueueing so a second call arriving meanwhile returns at the check
            // above.
            currState = WsState.CONNECTING;
            //初始化链接
            if (listener == null) {
                listener = new WatcherWebsocket();
            }
            Request request = new Request.Builder().url(ChatConstant.WEBSOCKET_URL).build();
            createClient();
            // Each attempt gets a new WebSocketCall, kept so stopConnected can cancel the latest
            // one.
            webSocketCall = WebSocketCall.create(client, request);
            webSocketCall.enqueue(listener);
        }
    }

    //结束连接
    public static void stopConnected() {
        // Must run while mActivity is still set, since unregistering goes through it.
        unRegisterWatcherNetworkState();
        mActivity = null;

        // 释放掉重连线程
        if (sReconnectHandler != null) {
            // Pending messages are removed before the thread quits so no queued reconnect fires
            // during shutdown.
            sReconnectHandler.removeCallbacksAndMessages(null);
            sReconnectHandler = null;
        }

        if (mReconnectHandlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mReconnectHandlerThread.quitSafely();
            } else {
                mReconnectHandlerThread.quit();
            }

            try {
                // join waits until the looper thread has ended, so afterwards no reconnect
                // callback is still running.
                mReconnectHandlerThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                mReconnectHandlerThread = null;
            }
        }

        // 释放掉计时线程
        if (sPingHandler != null) {
            sPingHandler.removeCallbacksAndMessages(null);
            sPingHandler = null;
        }

        if (mPingHandlerThread != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mPingHandlerThread.quitSafely();
            } else {
                mPingHandlerThread.quit();
            }

            try {
                mPingHandlerThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                mPingHandlerThread = null;
            }
        }

        // Cleared so no onSocketOpen is delivered after stopping.
        mEventListener = null;

        if (webSocketCall == null)
            return;
        // A call that already closed, failed or disconnected is left alone; otherwise the state
        // becomes FINISH before cancel, so any onFailure that follows returns early at its FINISH
        // check.
        if (currState == WsState.DISCONNECTED || currState == WsState.CLOSE || currState == WsState.FAILURE)
            return;

        currState = WsState.FINISH;
        webSocketCall.cancel();

    }

    //发送消息
    public static void sendMessage(final String message) {

        Log.e("msginfo_watcher", "send------------:" + message);

        EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                if (mWebSocket == null) return;
                // Checked on the executor thread at send time, not at call time; only OPEN and
                // CONNECTING with a socket set get through, and the message is otherwise dropped
                // without notice.
                if (currState == WsState.DISCONNECTED || currState == WsState.CLOSE || currState == WsState.FAILURE
                        || currState == WsState.FINISH || currState == WsState.LOGINELSEWHERE) return;
                Log.e(TAG, "send message:" + message);
                try {
                    // Wraps the text as a TEXT frame body.
                    RequestBody body = RequestBody.create(WebSocket.TEXT, message);
                    mWebSocket.sendMessage(body);
                } catch (IOException e) {
                    Log.e(TAG, "websocket send message execption"  + e);
                    e.printStackTrace();
                }
            }
        });

    }

    //发送心跳
    private static void sendPing() {
        // Unlike the handler's ping, a closed, failed, finished or disconnected state here
        // triggers a full stopConnected instead of just skipping the send.
        Buffer buffer = new Buffer();
        String pingContent = "ping";
        buffer.write(pingContent.getBytes(), 0, pingContent.length());
        if (mWebSocket != null) {
            if (currState == WsState.DISCONNECTED || currState == WsState.CLOSE || currState == WsState.FAILURE
                    || currState == WsState.FINISH || currState == WsState.LOGINELSEWHERE) {
                stopConnected();
                return;
            }
            try {
                mWebSocket.sendPing(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The switches in this file compare the constants themselves; code and msg are only carried
     * along for callers.
     */
    public enum WsState {
        OPEN(0, "onpen"),
        CLOSE(1, "onclose"),
        FAILURE(2, "onfailure"),
        DISCONNECTED(3, "disconnect"),
        LOGINELSEWHERE(4, "user already login"),
        FINISH(5, "User active termination"),
        CONNECTING(6, "reconnecting");
        private int code;
        private String msg;

        WsState(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Setters change the value on the shared enum constant, so every reader of that constant
         * sees the change.
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    //内部静态类WatcherWebsocket实现WebSocketListener
    static class WatcherWebsocket implements WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.i(TAG, "websocket onOpen");
            // Stored first so the ping loop and sendMessage can use the new socket.
            mWebSocket = webSocket;

            // 释放掉前一个掉线重连线程
            if (sReconnectHandler != null) {
                // Any queued retry is dropped and the WS-RECONN thread ended so no further
                // startConnect runs while open; RECONNECTCOUNT is then reset so a later failure
                // counts from 0 again.
                sReconnectHandler.removeCallbacksAndMessages(null);
                sReconnectHandler = null;
            }

            if (mReconnectHandlerThread != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mReconnectHandlerThread.quitSafely();
                } else {
                    mReconnectHandlerThread.quit();
                }

                try {
                    mReconnectHandlerThread.join();
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    mReconnectHandlerThread = null;
                }
            }


            if (RECONNECTCOUNT > 0 && currState == WsState.CONNECTING) {
                Log.d("watchopen", "------------------------");
            }
            currState = WsState.OPEN;
            RECONNECTCOUNT = 0;

            if (mPingHandlerThread == null) {
                mPingHandlerThread = new HandlerThread("WS-PING");
                mPingHandlerThread.start();
            }

            // First ping after 5000 ms; each onPong schedules the next one the same delay later,
            // so pings continue only while pongs come back.
            getsPingHandler().sendEmptyMessageDelayed(0, 5 * 1000);
            if (mEventListener != null) mEventListener.onSocketOpen();
        }

        @Override
        public void onFailure(IOException e, Response response) {
            Log.e(TAG, "websocket onFailure:" + e.getMessage());


            // Neither FINISH nor LOGINELSEWHERE schedules a retry, and both return before the
            // state is overwritten.
            if (currState == WsState.FINISH) return;
            if (currState == WsState.LOGINELSEWHERE) {
                Log.i(TAG, "user login else where");
                return;
            }


            currState = WsState.FAILURE;
            // After retries at counts 0 through 1000 the count is 1001 here, so the state is left
            // as DISCONNECTED and no retry is queued; startConnect can still start afresh from
            // that state.
            if (RECONNECTCOUNT > MAXRECONNECTCOUNT) {
                Log.i(TAG, "websocket reconnect timeout:" + RECONNECTCOUNT);
                currState = WsState.DISCONNECTED;
                return;
            }
            // The ping loop is stopped and its thread ended while the socket is down; onOpen
            // builds them again on the next successful connect.
            if (sPingHandler != null) {
                sPingHandler.removeCallbacksAndMessages(null);
                sPingHandler = null;
            }

            if (mPingHandlerThread != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mPingHandlerThread.quitSafely();
                } else {
                    mPingHandlerThread.quit();
                }
                try {
                    mPingHandlerThread.join();
                } catch (InterruptedException e1) {
                    Log.e(TAG, e1.getMessage());
                } finally {
                    mPingHandlerThread = null;
                }
            }

            // 线程切换
            if (mReconnectHandlerThread == null) {
                // The reconnect thread is started if needed, then a what 1 message is posted for
                // 2000 ms later, where the handler calls startConnect and increments
                // RECONNECTCOUNT.
                mReconnectHandlerThread = new HandlerThread("WS-RECONN");
                mReconnectHandlerThread.start();
            }

            // 使用一个handler
            getsReconnectHandler().sendEmptyMessageDelayed(1, 2 * 1000);//发送掉线重连消息，2S后执行
        }

        @Override
        public void onMessage(ResponseBody response) throws IOException {
            // string() reads the whole body into memory once.
            String msg = response.string();

            Log.e("msginfo_watcher", "accept------------:" + msg);

            // Empty frames are ignored rather than passed to a parser.
            if ("".equals(msg)) return;
            try {
                // The URL in use picks the parser: equal to CALL_PROXY goes to the call proxy,
                // anything else to the chat proxy.
                if (ChatConstant.WEBSOCKET_URL.equals(ChatConstant.CALL_PROXY)) {
                    ReceiverCallMsgProxy.receiverMessage(msg);
                } else {
                    ReceiverChatMsgProxy.receiverMessage(msg);
                }
            } catch (JSONException e) {
                // A message that fails to parse is logged and dropped without affecting the
                // connection.
                e.printStackTrace();
            }
        }

        @Override
        public void onPong(Buffer payload) {
            // Goes through getsPingHandler, which clears the previous handler's queue, so each
            // pong yields one next ping rather than stacking them.
            getsPingHandler().sendEmptyMessageDelayed(0, 5 * 1000);
        }

        @Override
        public void onClose(int code, String reason) {
            Log.i(TAG, "websocket onClose");
            // Only records CLOSE; no retry is scheduled here, and startConnect does nothing in
            // this state.
            currState = WsState.CLOSE;
        }
    }

}
