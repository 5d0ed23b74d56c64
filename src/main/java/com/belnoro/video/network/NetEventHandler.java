/*
 * Lazily builds one process-wide handler that turns network-layer callbacks into NetEventListener
 * calls. The private constructor creates four listener objects and passes them to a NetManager.
 * Each forwarding callback calls the registered listener when one is set. Otherwise it records the
 * event by method name, with an optional string argument, in RtcSignalManager's method list. The
 * first register success in NORMAL state sends one automatic text message built from UserProfile.
 * The registered flag blocks any repeat until destroy() resets the flag and drops the singleton.
 */
package com.belnoro.video.network;

import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.tools.DevDateTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.entity.ChatUserData;
import com.belnoro.global.entity.Message;
import com.belnoro.global.entity.MessageStatus;
import com.belnoro.network.bean.BottomTipsResponse;
import com.belnoro.network.provider.OnNetHttpListener;
import com.belnoro.network.provider.OnNetworkEventListener;
import com.belnoro.network.provider.OnNetworkMsgListener;
import com.belnoro.network.provider.OnNetworkWsStateListener;
import com.belnoro.network.provider.SessionState;
import com.belnoro.video.provider.RtcSignalManager;

import java.util.ArrayList;

/**
 * @FileDescription : 网络事件处理
 */
public class NetEventHandler {
    /**
     * 网络Event代理
     */
    private NetManager netManager;
    /**
     * 消息监听
     */
    private OnNetworkMsgListener msgListener;
    /**
     * 事件监听
     */
    private OnNetworkEventListener eventListener;
    /**
     * WebSocket状态监听
     */
    private OnNetworkWsStateListener wsStateListener;
    /**
     * HTTP返回监听
     */
    private OnNetHttpListener httpListener;
    /**
     * 创建实例
     */
    private static NetEventHandler instance;
    /**
     * 标识是否已经注册
     */
    private boolean registered;
    /**
     * 网络层返回Event
     */
    private NetEventListener listener;

    /**
     * get instance
     *
     * @return
     */
    public static synchronized NetEventHandler getInstance() {
        // Synchronized so that concurrent first calls create only one instance. After destroy(), a
        // later call builds a fresh handler with a new NetManager.
        if (DevObjectTool.isEmpty(instance))
            instance = new NetEventHandler();
        return instance;
    }

    /**
     * The four listener fields must be filled before the builder runs, because build hands these
     * field values to the NetHelper builder; building first would pass nulls.
     */
    private NetEventHandler() {
        initMsgListener();
        initEventListener();
        initWsStateListener();
        initHttpListener();
        netManager = new NetManager.Builder()
                .setMsgListener(msgListener)
                .setEventListener(eventListener)
                .setWsStateListener(wsStateListener)
                .setHttpListener(httpListener)
                .build();
    }

    /**
     * get net Manager
     */
    public NetManager getNetManager() {
        // Returns null after destroy() has run on this instance.
        return netManager;
    }

    /**
     * 初始化消息监听
     */
    private void initMsgListener() {
        // Called only from the constructor while the field is still null, so this always creates
        // the listener.
        if (DevObjectTool.isEmpty(msgListener)) {
            msgListener = new OnNetworkMsgListener() {

                @Override
                public void onWsMessage(Message message) {

                }
            };
        }

    }

    /**
     * 初始化事件监听
     */
    private void initEventListener() {
        // Each forwarding callback below follows the same pattern: call the listener if one is
        // set, otherwise record the event by method name in RtcSignalManager so it is not dropped.
        if (DevObjectTool.isEmpty(eventListener)) {
            eventListener = new OnNetworkEventListener() {

                @Override
                public void onChatStart(Message message) {
                    // The interaction id is stored as the room id before anyone is notified, so a
                    // listener that reads UserProfile already sees the new room.
                    UserProfile.getInstance().setRoomId(message.getInteractionid());
                    // With no listener set, the event is recorded as "onSessionStart" with a null
                    // argument.
                    if (DevObjectTool.isNotEmpty(listener))
                        listener.onSessionStart();
                    else
                        RtcSignalManager.getInstance().addEventToMethodList("onSessionStart", null);
                }

                @Override
                public void onChatEnd(Message message, boolean isEvaluation) {
                    // isEvaluation is not forwarded; both paths report only that the session
                    // ended.
                    if (DevObjectTool.isNotEmpty(listener))
                        listener.onSessionEnd();
                    else
                        RtcSignalManager.getInstance().addEventToMethodList("onSessionEnd", null);
                }

                @Override
                public void onPartyLeft(Message message) {

                }

                @Override
                public void onPartyAdd(Message message) {

                }

                @Override
                public void onMessageSendStatusCallback(Message message) {

                }

                /**
                 * 接收Socket返回 注册成功后
                 *
                 * @param sessionState 对应注册的消息
                 */
                @Override
                public void onRegisterSuccess(SessionState sessionState) {
                    // Only the first success in NORMAL state sends the request. registered then
                    // stays true until destroy(), so later NORMAL callbacks send nothing more.
                    // QUEUED and STARTED are still checked on every call.
                    if (registered == false && sessionState == (SessionState.NORMAL)) {
                        registered = true;
                        //进行注册
                        long ls = System.currentTimeMillis();
                        // One timestamp ls feeds the create time, the message id and the read id.
                        // For example, ls = 1234567 gives both msgid and readid the value
                        // "1234567".
                        Message message = new Message();
                        message.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
                        // Only the first entry of the to-user list is used; with an empty list,
                        // touser is left unset.
                        if (UserProfile.getInstance().getToUserName().size() > 0) {
                            message.setTouser((String) UserProfile.getInstance().getToUserName().get(0));
                        }
                        message.setUserName(UserProfile.getInstance().getUserName());
                        // Formatted to minute precision, while msgid keeps the full millisecond
                        // value.
                        message.setCreatetime(DevDateTool.formatTime(ls, "yyyy.MM.dd HH:mm"));
                        message.setMsgid(String.valueOf(ls));
                        message.setMsgreaded(false);
                        // readid and dept are set on the user data returned by UserProfile before
                        // it is attached to the message.
                        ChatUserData userData = UserProfile.getInstance().getChatUserData();
                        userData.setReadid(String.valueOf(ls));
                        userData.setDept(UserProfile.getInstance().getDept());
                        message.setUserData(userData);
                        message.setMessageStatus(MessageStatus.SENDING);
                        message.setChannelType(UserProfile.getInstance().getChannelType());
                        message.setBizType(UserProfile.getInstance().getBizType());
                        message.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
                        message.setSkillGroup(UserProfile.getInstance().getSkillGroup());
                        message.setSilentGroup(UserProfile.getInstance().getSilentGroup());
                        message.setTenantId(UserProfile.getInstance().getTenantId());
                        message.setMsgType("text");
                        message.setContent("转人工");
                        // Goes out through NetHelper.sendWsMessage; if the shared helper has been
                        // released, NetManager only logs an error.
                        netManager.sendMessage(message);
                    } else if (sessionState == SessionState.QUEUED) {

                    } else if (sessionState == SessionState.STARTED) {
                        // STARTED is forwarded as onSessionStart, like onChatStart, but without
                        // updating the room id.
                        if (listener != null)
                            listener.onSessionStart();
                        else
                            RtcSignalManager.getInstance().addEventToMethodList("onSessionStart", null);
                    }
                }

                @Override
                public void onChatQueueStart(Message message) {
                    // The interaction id is either passed to the listener or stored as the
                    // recorded event's argument.
                    if (listener != null)
                        listener.onQueueStart(message.getInteractionid());
                    else
                        RtcSignalManager.getInstance().addEventToMethodList("onQueueStart", message.getInteractionid());
                }

                @Override
                public void onFinishChat() {

                }

                @Override
                public void onRobot2Agent() {

                }

                @Override
                public void onInputStatus(String status, boolean isStart) {

                }

                @Override
                public void onWithdrawn(String messageId) {

                }

                @Override
                public void onVideoStart(String type) {


                }

                @Override
                public void onHangUp() {
                    if (DevObjectTool.isNotEmpty(listener))
                        listener.onHangUp();
                    else
                        RtcSignalManager.getInstance().addEventToMethodList("onHangUp", null);
                }

                @Override
                public void onCobrower(String s) {

                }

                @Override
                public void onRiskShow(String info) {

                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onVerifyResult(String result) {
                    // The verification result string is passed on unchanged on both paths.
                    if (DevObjectTool.isNotEmpty(listener))
                        listener.onVerifyResult(result);
                    else
                        RtcSignalManager.getInstance().addEventToMethodList("onVerifyResult", result);
                }

                @Override
                public void onSignature() {
                    if (DevObjectTool.isNotEmpty(listener))
                        listener.onSignature();
                    else
                        RtcSignalManager.getInstance().addEventToMethodList("onSignature", null);

                }

                @Override
                public void onStartWhiteBoard() {
                    if (DevObjectTool.isNotEmpty(listener))
                        listener.onStartWhiteBoard();
                    else
                        RtcSignalManager.getInstance().addEventToMethodList("onStartWhiteBoard", null);
                }

                @Override
                public void onIMJoinRoom(String message) {

                }

                @Override
                public void onInvalidRoome() {

                }

                @Override
                public void onMembersLimitExceeded() {

                }

                @Override
                public void onIMRemoved() {

                }


                @Override
                public void onLoginElseWhere() {

                    if (DevObjectTool.isNotEmpty(listener))
                        listener.onLoginElseWhere();
                    else
                        RtcSignalManager.getInstance().addEventToMethodList("onLoginElseWhere", null);

                }


                @Override
                public void onScanBack(Message message) {

                }
            };
        }

    }

    /**
     * 初始化WebSocket的状态
     */
    private void initWsStateListener() {
        if (DevObjectTool.isEmpty(wsStateListener)) {
            wsStateListener = new OnNetworkWsStateListener() {


                @Override
                public void onWsOpen() {

                }

                @Override
                public void onWsReconnecting() {

                }

                @Override
                public void onWsFail() {

                }

                @Override
                public void onWsClosed(int code, String reason) {

                }
            };
        }
    }

    /**
     * 初始化HTTP返回监听事件
     */
    private void initHttpListener() {
        if (DevObjectTool.isEmpty(httpListener)) {
            httpListener = new OnNetHttpListener() {


                @Override
                public void onTips(boolean isShow, BottomTipsResponse response) {

                }

                @Override
                public void onFileDownloadEvent(boolean isSuccess, Message message) {

                }

                @Override
                public void onChatHistory(boolean isSuccess, ArrayList<Message> messages) {

                }

                @Override
                public void onTotalHistory(int total) {

                }

                @Override
                public void onQueueNum(int num) {
                    // The listener receives the int, while the recorded event stores it as a
                    // string, e.g. 3 becomes "3".
                    if (listener != null)
                        listener.onQueueNum(num);
                    else
                        RtcSignalManager.getInstance().addEventToMethodList("onQueueNum", String.valueOf(num));
                }
            };
        }
    }

    /**
     * 设置网络事件监听
     *
     * @param listener
     */
    public void setListener(NetEventListener listener) {
        // Takes effect from the next callback; setting null sends events to RtcSignalManager's
        // list again.
        this.listener = listener;
    }

    /**
     * 获取网络事件监听
     *
     * @return
     */
    public NetEventListener getListener() {
        return listener;
    }

    /**
     * destroy
     */
    public void destroy() {
        // Resetting the flag lets the next NORMAL register success send the request again.
        registered = false;
        if (DevObjectTool.isNotEmpty(netManager)) {
            // Releases the NetHelper shared by all NetManager instances.
            netManager.release();
            netManager = null;
        }
        // The next getInstance builds a new handler, new listeners and a new NetManager; the old
        // listener is not carried over.
        instance = null;
    }
}
