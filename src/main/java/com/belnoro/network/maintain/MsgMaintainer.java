/*
 * Tracks sent WebSocket messages until a receipt or a timeout settles them, as a lazily created
 * singleton. sendMessageWithTimeout stores each eligible message in three maps and posts a delayed
 * message to a new HandlerThread made for that message. When the delay ends, the callback reports
 * the message with status SEND_FAILED to the listener if it is still pending, drops its map
 * entries and quits the thread. removePendingMessage takes a message out early and marks it
 * SEND_SUCC, and clearAll empties everything and stops every timer thread. All map access takes
 * the instance lock, because callers and timer threads touch the maps from different threads.
 */
package com.belnoro.network.maintain;

import android.os.Handler;
import android.os.HandlerThread;

import com.belnoro.global.SettingProfile;
import com.belnoro.global.devtools.tools.DevAppCommonTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.entity.Message;
import com.belnoro.global.entity.MessageStatus;
import com.belnoro.network.provider.OnNetworkMsgListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * to maintain the msg which need to verify if it's right or not
 */
public final class MsgMaintainer {


    /**
     * Keyed by msgid; a message stays here from registration until removePendingMessage, its
     * timeout callback or clearAll takes it out.
     */
    private HashMap<String, Message> pendingMessages;//关于每条消息的信息，都保存在这里，用于判断回执的一致性
    /**
     * Keyed by the readid of the message's user data; entries are added and removed together with
     * pendingMessages.
     */
    private HashMap<String, Message> messagesByReadId;
    /**
     * Keyed by msgid; each weak reference points at the Handler on that message's own
     * HandlerThread, which the timeout callback and clearAll use to reach the thread and quit it.
     */
    private HashMap<String, WeakReference<Handler>> timeoutHandlers;
    private OnNetworkMsgListener networkMsgListener;//the callback when ws message returned

    private MsgMaintainer() {
        if (DevObjectTool.isEmpty(pendingMessages)) {
            pendingMessages = new HashMap<>();
        }
        if (DevObjectTool.isEmpty(messagesByReadId)) {
            messagesByReadId = new HashMap<>();
        }
        if (DevObjectTool.isEmpty(timeoutHandlers)) {
            timeoutHandlers = new HashMap<>();
        }

    }

    public void setOnNetworkMsgListener(OnNetworkMsgListener networkMsgListener) {
        this.networkMsgListener = networkMsgListener;
    }


    /**
     * The holder class is initialised only on the first call, and JVM class initialisation makes
     * the single construction thread-safe.
     */
    public static MsgMaintainer getInstance() {
        return MsgMaintainer.InstanceHolder.instance;
    }


    private static class InstanceHolder {
        private static MsgMaintainer instance = new MsgMaintainer();
    }

    /**
     * remove a pending message and mark it with status 2
     *
     * @param msgId the id of the message
     * @return the removed message, or null if none was pending
     */
    public Message removePendingMessage(String msgId) {
        Message message;
        synchronized (this) {
            // Only this map is touched: the timer keeps running, and when it fires it finds no
            // pending message, so it reports nothing but still drops the readid and handler
            // entries and ends its thread.
            message = this.pendingMessages.remove(msgId);
        }
        if (DevObjectTool.isNotEmpty(message)) {
            message.setMessageStatus(MessageStatus.SEND_SUCC);
        }
        return message;
    }

    /**
     * start to count the timeout of a message; when it runs out the message is
     * passed to the listener with status 3
     * "videostart" "requestchat" "completechat" "hangup" "start_cobrower" "joinroom" "scan"
     * and messages whose enableVideo is "videostart" are not counted
     * @param message the message to watch
     */
    public void sendMessageWithTimeout(final Message message) {
        // A message without a msgid or user data is only logged and never tracked, so no timeout
        // is reported for it.
        if (DevStringTool.isEmpty(message.getMsgid())) {
            DevLoggerTool.eTag("MsgMaintainer", "Message's msgId can't be empty");
        } else if (message.getUserData() == null) {
            DevLoggerTool.eTag("MsgMaintainer", "Message's userdata can't be empty");
        } else {
            // A string switch throws NullPointerException when the message type is null; the
            // listed types return without starting any timer.
            switch (message.getMsgtype()) {
                //these messages don't need to count their timeout
                case "completechat":
                case "hangup":
                case "joinroom":
                case "requestchat":
                case "scan":
                case "videostart":
                case "start_cobrower":
                    break;
                default:
                    // Even an ordinary type is skipped when enableVideo equals "videostart"; a
                    // null value here also throws.
                    switch (message.getEnableVideo()) {
                        case "videostart":
                            break;
                        default:
                            final String readId = message.getUserData().getReadid();
                            // One thread per watched message, named by its msgid; it must be
                            // started before getLooper, which gives null for a thread that has not
                            // started.
                            HandlerThread handlerThread = new HandlerThread(message.getMsgid());
                            WeakReference<HandlerThread> threadWeakReference = new WeakReference<>(handlerThread);
                            threadWeakReference.get().start();
                            Handler handler = new Handler(threadWeakReference.get().getLooper(), new Handler.Callback() {
                                @Override
                                public boolean handleMessage(android.os.Message msg) {
                                    // With no listener set, only the report is skipped: the map
                                    // entries are still dropped and the thread still ends.
                                    String msgId = DevObjectTool.converObj(msg.obj);
                                    if (DevStringTool.isNotEmpty(msgId)) {
                                        Message message;
                                        synchronized (MsgMaintainer.this) {
                                            // Reading under the lock keeps this thread in step
                                            // with callers that add or remove entries.
                                            message = pendingMessages.get(msgId);
                                        }
                                        // The local copy keeps the null check and the call on the
                                        // same listener even if clearAll clears the field in
                                        // between.
                                        final OnNetworkMsgListener listener = networkMsgListener;
                                        if (DevObjectTool.isNotEmpty(message) && DevObjectTool.isNotEmpty(listener)) {
                                            message.setMessageStatus(MessageStatus.SEND_FAILED);
                                            listener.onWsMessage(message);
                                        }
                                        WeakReference<Handler> handlerWeakReference;
                                        synchronized (MsgMaintainer.this) {
                                            pendingMessages.remove(msgId);
                                            // Uses the readid captured when the timer was set up,
                                            // since the message may already be gone from the maps.
                                            messagesByReadId.remove(readId);
                                            handlerWeakReference = timeoutHandlers.remove(msgId);
                                        }
                                        if (DevObjectTool.isNotEmpty(handlerWeakReference) && DevObjectTool.isNotEmpty(handlerWeakReference.get())) {
                                            HandlerThread handlerThread = DevObjectTool.converObj(handlerWeakReference.get().getLooper().getThread());
                                            if (DevObjectTool.isNotEmpty(handlerThread)) {
                                                // quitSafely exists only from API 18; it lets
                                                // messages already due run before the looper stops,
                                                // while quit drops every pending message.
                                                if (DevAppCommonTool.isJellyBeanMR2()) {
                                                    handlerThread.quitSafely();
                                                } else {
                                                    handlerThread.quit();
                                                }
                                                // this callback runs on the handler thread itself, joining it here would never return
                                                if (handlerThread != Thread.currentThread()) {
                                                    try {
                                                        handlerThread.join();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            handlerWeakReference.get().removeCallbacksAndMessages(null);
                                        }
                                    }
                                    // false hands the message on to the Handler's own
                                    // handleMessage, which does nothing for a plain Handler.
                                    return false;
                                }
                            });
                            WeakReference<Handler> handlerWeakReference = new WeakReference<>(handler);
                            synchronized (this) {
                                // Entries go in before the delayed message is posted, so the
                                // callback finds them when it fires.
                                pendingMessages.put(message.getMsgid(), message);
                                messagesByReadId.put(readId, message);
                                timeoutHandlers.put(message.getMsgid(), handlerWeakReference);
                            }
                            android.os.Message msg = new android.os.Message();
                            msg.obj = message.getMsgid();
                            // The callback reads only obj, never what.
                            msg.what = 257;
                            // The delay is in milliseconds; with a setting of 10000, the message
                            // is reported failed ten seconds later if it is still pending then.
                            handlerWeakReference.get().sendMessageDelayed(msg, SettingProfile.getInstance().getWsSendTimeOut());
                            break;
                    }
                    break;
            }

        }
    }

    /**
     * Empties both message maps, drops the listener so later timeouts report nothing, then quits
     * and joins every timer thread.
     */
    public void clearAll() {
        synchronized (this) {
            if (DevObjectTool.isNotEmpty(pendingMessages)) {
                pendingMessages.clear();
            }

            if (DevObjectTool.isNotEmpty(messagesByReadId)) {
                messagesByReadId.clear();
            }
        }

        if (DevObjectTool.isNotEmpty(networkMsgListener)) {
            networkMsgListener = null;
        }

        if (DevObjectTool.isNotEmpty(timeoutHandlers)) {
            Collection<WeakReference<Handler>> handlerWeakReferences;
            synchronized (this) {
                // The handlers are copied under the lock and handled after it is released: join
                // waits for a thread whose callback may be waiting for this same lock.
                handlerWeakReferences = new ArrayList<>(timeoutHandlers.values());
                timeoutHandlers.clear();
            }
            for (WeakReference<Handler> handlerWeakReference : handlerWeakReferences) {
                if (DevObjectTool.isNotEmpty(handlerWeakReference) && DevObjectTool.isNotEmpty(handlerWeakReference.get())) {
                    Handler handler = handlerWeakReference.get();
                    HandlerThread handlerThread = DevObjectTool.converObj(handler.getLooper().getThread());
                    if (DevObjectTool.isNotEmpty(handlerThread)) {
                        if (DevAppCommonTool.isJellyBeanMR2()) handlerThread.quitSafely();
                        else handlerThread.quit();
                    }
                    try {
                        handlerThread.join();
                    } catch (InterruptedException e) {
                        DevLoggerTool.eTag("MsgMaintainer", e);
                    }
                    // Drops any timeout message still queued on this handler.
                    handler.removeCallbacksAndMessages(null);
                }

            }
        }
    }
}
