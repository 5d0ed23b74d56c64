/*
 * Wraps a socket-based call SDK for one agent. The constructor stores the activity, agent id,
 * token and event listener, then connects at once. Connecting writes the proxy URL and credentials
 * into the SDK's static fields before the socket starts. register, makeCall and releaseCall
 * forward to the SDK's message proxy over that connection, and destroy stops the socket and tears
 * down the call manager.
 */
package com.brinevik.mbank.psbc.management.utils;

import android.app.Activity;
import android.webkit.WebView;

import com.belnoro.mobileagent.netwssdk.view.StaticAgent;
import com.belnoro.mobileagent.netwssdk.view.common.ChatConstant;
import com.belnoro.mobileagent.netwssdk.view.listener.CallEventListener;
import com.belnoro.mobileagent.netwssdk.view.netwssdk.SendCallMsgProxy;
import com.belnoro.mobileagent.netwssdk.view.netwssdk.SocketManager;
import com.belnoro.mobileagent.rtcsdk.GlobalManager4Call;

import org.json.JSONException;

public class ChatAgent {

    private Activity activity;
    private CallEventListener listener;
    private WebView webView;

    /**
     * This default is always overwritten by the constructor argument before connect runs.
     */
    private String agentId = "10011";
    private String token = "";
    private String proxyUrl = "wss://chat.bank.example:8090/ftproxy";


    public ChatAgent(Activity activity, WebView webView, String agentId, String token, CallEventListener listener) {
        this.activity = activity;
        this.webView = webView;
        this.agentId = agentId;
        this.token = token;
        this.listener = listener;
        // connect is the last step because it reads agentId and token, which must already be
        // assigned; the object is connected as soon as it is built.
        connect();
    }

    /**
     * 连接
     */
    public void connect() {
        //连接socket
        ChatConstant.setCallProxy(proxyUrl);
        // The agent id is used as both agent id and place id. These fields are static, so a second
        // ChatAgent overwrites the first one's credentials.
        StaticAgent.ZX_agentId = agentId;
        StaticAgent.ZX_placeId = agentId;
        StaticAgent.ZX_token = token;
        SocketManager.setEventListener(listener);
        SocketManager.startConnect(activity);
    }

    /**
     * 注册
     *
     * @throws JSONException
     */
    public void register() throws JSONException {
        SendCallMsgProxy.register();
    }

    /**
     * 拨打电话
     *
     * @throws JSONException
     */
    public void makeCall(String srcAgent, String destAgent,
                         String vccid, String callUuid, String callType) throws JSONException {
        SendCallMsgProxy.makeCall(srcAgent, destAgent, vccid, callUuid, callType);
    }

    public void releaseCall() throws JSONException {
        SendCallMsgProxy.releaseCall();
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Stops the socket first and then destroys the shared call manager instance.
        SocketManager.stopConnected();
        GlobalManager4Call.getInstance().destroy();
    }

}
