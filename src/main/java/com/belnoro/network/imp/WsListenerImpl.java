/*
 * Receives WebSocket lifecycle and message events as a singleton OnWsListener and routes them. On
 * open, it first sends the requestchat order through AutoOrderExecutor and then notifies the
 * optional app listener. On fail or close, it stops the resend worker when auto-resend is enabled,
 * logs the event, and notifies the listener. Incoming text and batches that failed to queue are
 * forwarded to MsgValidator.
 */
package com.belnoro.network.imp;

import com.belnoro.basicsnet.network.internet.Response;
import com.belnoro.basicsnet.provider.OnWsListener;
import com.belnoro.global.SettingProfile;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.entity.Message;
import com.belnoro.network.provider.OnNetworkWsStateListener;

import java.io.IOException;
import java.util.List;

public class WsListenerImpl implements OnWsListener
{
    private static String TAG = WsListenerImpl.class.getSimpleName();

    private static class InstanceHolder
    {
        private static final WsListenerImpl instance = new WsListenerImpl();
    }

    private WsListenerImpl() {}

    public static WsListenerImpl getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * A single optional app listener slot: each set replaces the previous listener, and while the
     * slot is null, events are only logged.
     */
    private OnNetworkWsStateListener networkWsStateListener;

    public void setOnNetworkWsStateListener(OnNetworkWsStateListener listener)
    {
        this.networkWsStateListener = listener;
    }

    public void clearListener()
    {
        if (DevObjectTool.isNotEmpty(networkWsStateListener))
        {
            networkWsStateListener = null;
        }
    }

    @Override
    public void onWsOpen()
    {
        // 收到open socket提示 自动发送申请接入客服指令
        AutoOrderExecutor.getInstance().sendRequestChat();

        // The requestchat order is sent before the app listener hears of the open, so it goes out
        // even when no listener is set.
        if (DevObjectTool.isNotEmpty(networkWsStateListener))
        {
            networkWsStateListener.onWsOpen();
        } else
        {
            DevLoggerTool.eTag(TAG, "onNetworkWsStateListener is null");
        }
    }

    @Override
    public void onWsReconnecting() {
        if (DevObjectTool.isNotEmpty(networkWsStateListener)) {
            networkWsStateListener.onWsReconnecting();
        } else {
            DevLoggerTool.eTag(TAG, "onNetworkWsStateListener is null");
        }
    }

    @Override
    public void onWsFail(IOException e, Response response)
    {
        // The same setting gates stopping here as gates enqueueing in InnerWs.sendMessage.
        if (SettingProfile.getInstance().isWsAutoSendFailedMsgWhenWsOpen())
        {
            AutoSendFailedMsgWhenWsOpened.getInstance().stopSending();
        }

        // The exception goes only to the error log; the app listener gets the event without the
        // exception or the response.
        DevLoggerTool.eTag(TAG, e);

        if (DevObjectTool.isNotEmpty(networkWsStateListener))
        {
            networkWsStateListener.onWsFail();
        } else
        {
            DevLoggerTool.eTag(TAG, "onNetworkWsStateListener is null");
        }
    }

    @Override
    public void onWsClosed(int code, String reason) {
        // Same as onWsFail: the queue is kept.
        if (SettingProfile.getInstance().isWsAutoSendFailedMsgWhenWsOpen()) {
            AutoSendFailedMsgWhenWsOpened.getInstance().stopSending();
        }

        // The close is logged at debug level as code:reason, so code 1000 with reason bye logs
        // "1000:bye".
        DevLoggerTool.dTag(TAG, code + ":" + reason);

        if (DevObjectTool.isNotEmpty(networkWsStateListener)) {
            networkWsStateListener.onWsClosed(code, reason);
        } else {
            DevLoggerTool.eTag(TAG, "onNetworkWsStateListener is null");
        }
    }

    @Override
    public void onWsMessage(String text)
    {
        // Raw incoming text is handed unparsed to MsgValidator, and nothing reaches the app
        // listener from here.
        MsgValidator.getInstance().onMessageReceived(text);
    }

    @Override public void onReSending()
    {
        DevLoggerTool.iTag(TAG, "The messages which send failed was resending");
    }

    @Override public void onAdd2QueueFailed(List<Message> messages)
    {
        // The batch of messages that failed to queue is passed unchanged to MsgValidator.
        MsgValidator.getInstance().onAdd2QueueFailed(messages);
    }

    @Override public void onSendOver()
    {
        DevLoggerTool.iTag(TAG, "The messages which send failed was resend over");
    }
}
