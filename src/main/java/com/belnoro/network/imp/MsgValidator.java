package com.belnoro.network.imp;

import com.belnoro.global.SettingProfile;
import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.tools.DevGsonTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.entity.Message;
import com.belnoro.global.entity.MessageStatus;
import com.belnoro.global.entity.MsgLayoutType;
import com.belnoro.network.maintain.MsgMaintainer;
import com.belnoro.network.provider.OnNetworkEventListener;
import com.belnoro.network.provider.OnNetworkMsgListener;
import com.belnoro.network.provider.SessionState;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parses each websocket frame (one JSON Message, keyed like the outgoing ones) and hands it to the
 * listeners by its MsgType:
 * register (Content = NORMAL/QUEUED/STARTED), queue, start (FromUserName/userName = agent,
 * InteractionId = room), ack (MsgId of a sent message), chat content (text, image, voice, video,
 * file, link, systemmsg, signimage and the document types), text with EnableVideo
 * videostart/refuse/hangup, retract, EventInputStart/EventInputEnd, verify, signature,
 * riskwarning, startwhiteboard, completechat, scan, start_cobrower, loginelsewhere, robot2agent,
 * and in IM mode joinroom, partyadd, partyleft, removed, invalidroom, roomfull.
 */
public final class MsgValidator {
    private static final String TAG = "MsgValidator";
    private OnNetworkMsgListener networkMsgListener;
    private OnNetworkEventListener networkEventListener;
    private final Set<String> recordedMsgIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private volatile SessionState sessionState;

    private MsgValidator() {
    }

    public static MsgValidator getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final MsgValidator instance = new MsgValidator();
    }

    public void setOnNetworkMsgListener(OnNetworkMsgListener listener) {
        this.networkMsgListener = listener;
    }

    public void setOnNetworkEventListener(OnNetworkEventListener listener) {
        this.networkEventListener = listener;
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    /**
     * Marks the id of a completechat sent by the user, so the end of chat that answers it counts
     * as ended by the user.
     */
    public void recordMsgId(String msgId) {
        if (DevStringTool.isNotEmpty(msgId)) {
            recordedMsgIds.add(msgId);
        }
    }

    /**
     * A message that could not be sent: status 3, handed to the message listener.
     */
    public void markFailed(Message message) {
        message.setMessageStatus(MessageStatus.SEND_FAILED);
        OnNetworkMsgListener listener = networkMsgListener;
        if (DevObjectTool.isNotEmpty(listener)) {
            listener.onWsMessage(message);
        }
    }

    public void onAdd2QueueFailed(List<Message> messages) {
        if (DevObjectTool.isNotEmpty(messages)) {
            for (Message message : messages) {
                markFailed(message);
            }
        }
    }

    public void release() {
        networkMsgListener = null;
        networkEventListener = null;
        recordedMsgIds.clear();
        sessionState = null;
    }

    public void onMessageReceived(String json) {
        Message msg;
        try {
            msg = DevGsonTool.fromJson(json, Message.class);
        } catch (RuntimeException e) {
            DevLoggerTool.eTag(TAG, e, "not a message: " + json);
            return;
        }
        if (msg == null || DevStringTool.isEmpty(msg.getMsgtype())) {
            DevLoggerTool.eTag(TAG, "message without type: " + json);
            return;
        }
        OnNetworkEventListener events = networkEventListener;
        switch (msg.getMsgtype()) {
            case "register":
                onRegister(msg, events);
                return;
            case "queue":
                sessionState = SessionState.QUEUED;
                UserProfile.getInstance().setRoomId(msg.getInteractionid());
                if (events != null) events.onChatQueueStart(msg);
                return;
            case "start":
                onStart(msg);
                if (events != null) events.onChatStart(msg);
                return;
            case "ack":
                Message sent = MsgMaintainer.getInstance().removePendingMessage(msg.getMsgid());
                if (sent != null && events != null) events.onMessageSendStatusCallback(sent);
                return;
            case "retract":
                if (events != null) events.onWithdrawn(msg.getMsgid());
                return;
            case "EventInputStart":
                if (events != null) events.onInputStatus(msg.getContent(), true);
                return;
            case "EventInputEnd":
                if (events != null) events.onInputStatus(msg.getContent(), false);
                return;
            case "verify":
                if (events != null) events.onVerifyResult(msg.getContent());
                return;
            case "signature":
                if (events != null) events.onSignature();
                return;
            case "riskwarning":
                if (events != null) events.onRiskShow(json);
                return;
            case "startwhiteboard":
                if (events != null) events.onStartWhiteBoard();
                return;
            case "completechat":
                sessionState = SessionState.NORMAL;
                boolean byUser = recordedMsgIds.remove(String.valueOf(msg.getMsgid()));
                UserProfile.getInstance().clearToUserName();
                if (events != null) {
                    events.onChatEnd(msg, byUser);
                    events.onFinishChat();
                }
                return;
            case "scan":
                if (events != null) events.onScanBack(msg);
                return;
            case "start_cobrower":
                if (events != null) events.onCobrower(msg.getContent());
                return;
            case "loginelsewhere":
                if (events != null) events.onLoginElseWhere();
                return;
            case "robot2agent":
                if (events != null) events.onRobot2Agent();
                return;
            case "joinroom":
                UserProfile.getInstance().setRoomId(msg.getInteractionid());
                if (events != null) events.onIMJoinRoom(msg.getInteractionid());
                return;
            case "partyadd":
                if (DevStringTool.isNotEmpty(msg.getFromUserName())) {
                    UserProfile.getInstance().setToUserName(msg.getFromUserName(), msg.getUserName());
                }
                if (events != null) events.onPartyAdd(msg);
                return;
            case "partyleft":
                if (events != null) events.onPartyLeft(msg);
                return;
            case "removed":
                if (events != null) events.onIMRemoved();
                return;
            case "invalidroom":
                if (events != null) events.onInvalidRoome();
                return;
            case "roomfull":
                if (events != null) events.onMembersLimitExceeded();
                return;
            default:
                onChatMessage(msg, json, events);
        }
    }

    private void onRegister(Message msg, OnNetworkEventListener events) {
        SessionState state;
        try {
            state = SessionState.valueOf(msg.getContent());
        } catch (RuntimeException e) {
            DevLoggerTool.eTag(TAG, "unknown session state: " + msg.getContent());
            return;
        }
        sessionState = state;
        if (state == SessionState.STARTED) {
            onStart(msg);
        }
        if (SettingProfile.getInstance().isImMode()) {
            AutoOrderExecutor.getInstance().sendJoinRoom();
        }
        if (UserProfile.getInstance().isScan()) {
            AutoOrderExecutor.getInstance().sendScan();
        }
        if (SettingProfile.getInstance().isWsAutoSendFailedMsgWhenWsOpen()) {
            AutoSendFailedMsgWhenWsOpened.getInstance().startSending();
        }
        InnerHttp.getInstance().loadCustomerInfo();
        InnerHttp.getInstance().loadChannelParams();
        if (events != null) events.onRegisterSuccess(state);
    }

    private void onStart(Message msg) {
        sessionState = SessionState.STARTED;
        if (DevStringTool.isNotEmpty(msg.getInteractionid())) {
            UserProfile.getInstance().setRoomId(msg.getInteractionid());
        }
        if (DevStringTool.isNotEmpty(msg.getFromUserName())) {
            UserProfile.getInstance().setToUserName(msg.getFromUserName(), msg.getUserName());
        }
    }

    private void onChatMessage(Message msg, String json, OnNetworkEventListener events) {
        String enableVideo = msg.getEnableVideo();
        if ("text".equals(msg.getMsgtype()) && DevStringTool.isNotEmpty(enableVideo)) {
            if (events == null) return;
            switch (enableVideo) {
                case "videostart":
                    events.onVideoStart(json);
                    return;
                case "refuse":
                    events.onRefuse();
                    return;
                case "hangup":
                    events.onHangUp();
                    return;
                default:
                    break;
            }
        }
        switch (msg.getMsgtype()) {
            case "text":
            case "link":
            case "systemmsg":
                msg.setMsgLayoutType(MsgLayoutType.RECEIVER_TEXT);
                break;
            case "image":
            case "signimage":
                msg.setMsgLayoutType(MsgLayoutType.RECEIVER_IMG);
                break;
            case "video":
                msg.setMsgLayoutType(MsgLayoutType.RECEIVER_VIDEO);
                break;
            case "voice":
                msg.setMsgLayoutType(MsgLayoutType.RECEIVER_VOICE);
                break;
            case "file":
            case "word":
            case "pdf":
            case "ppt":
            case "excel":
            case "txt":
                msg.setMsgLayoutType(MsgLayoutType.RECEIVER_FILE);
                break;
            default:
                DevLoggerTool.eTag(TAG, "unknown message type: " + msg.getMsgtype());
                return;
        }
        msg.setMessageStatus(MessageStatus.RECEIVER_SUCCESS);
        OnNetworkMsgListener listener = networkMsgListener;
        if (DevObjectTool.isNotEmpty(listener)) {
            listener.onWsMessage(msg);
        }
    }
}
