package com.belnoro.network.provider;

import android.content.Context;

import com.belnoro.basicsnet.annotation.NotNull;
import com.belnoro.basicsnet.provider.HttpHelper;
import com.belnoro.basicsnet.provider.WsHelper;
import com.belnoro.global.SettingProfile;
import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.tools.DevDateTool;
import com.belnoro.global.devtools.tools.DevFileTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevThreadTool;
import com.belnoro.global.entity.ChannelParams;
import com.belnoro.global.entity.ChatUserData;
import com.belnoro.global.entity.Message;
import com.belnoro.global.entity.MessageStatus;
import com.belnoro.global.entity.MsgLayoutType;
import com.belnoro.network.imp.AutoSendFailedMsgWhenWsOpened;
import com.belnoro.network.imp.InnerHttp;
import com.belnoro.network.imp.InnerWs;
import com.belnoro.network.imp.MsgValidator;
import com.belnoro.network.imp.WsListenerImpl;
import com.belnoro.network.maintain.MsgMaintainer;

/**
 * Facade over the InnerHttp and InnerWs singletons. Every call is forwarded, and results come back
 * through the listeners registered on Builder.
 */
public class NetHelper {
    /**
     * Every new instance builds a fresh HttpHelper and WsHelper and installs them on the shared
     * singletons.
     */
    private NetHelper() {
        InnerHttp.getInstance().setHttpHelper(HttpHelper.getInstance().init());
        InnerWs.getInstance().setWsHelper(new WsHelper.Builder(WsListenerImpl.getInstance()).build());
    }

    /**
     * to get ws status
     */
    public int getWsStatus() {
        return InnerWs.getInstance().getWsState();
    }

    /**
     * to start websocket to connect with the server
     *
     * @param context pass application instance
     */
    public void startConnWs(Context context) {
        InnerWs.getInstance().connect(context);
    }

    /**
     * to get server time
     */
    public void getSrvTime() {
        InnerHttp.getInstance().requestServerTime();
    }

    /**
     * request chat history with the number you appointed
     *
     * @param restTimes to indicate how many chat history msg you wanna load once
     */
    public void getHistory(final int restTimes) {
        InnerHttp.getInstance().loadChatHistory(restTimes);
    }

    /**
     * to upload user's feedback
     *
     * @param robotUserData to set up which service u wanna evaluate
     * @param msgId         to set up which chat msg you wanna evaluate
     */
    public void robotEvaluate(Message.RobotUserData robotUserData, String msgId) {
        InnerHttp.getInstance().submitRobotFeedback(robotUserData, msgId);
    }

    /**
     * to download file with passing msg info
     *
     * @param message        to indicate which msg you wanna download its file
     * @param listener       to inform the status of this download behavior
     */
    public void downloadFile(Message message, OnNetHttpListener listener) {
        InnerHttp.getInstance().downloadMessageFile(message, listener);
    }

    /**
     * to download file with only file url
     *
     * @param fileUrl        to indicate which file you wanna download
     * @param fileName       to indicate what the downloading file name you appointed
     */
    public void downloadOnlyUrl(String fileUrl,String fileName) {
        InnerHttp.getInstance().downloadFile(fileUrl, fileName);
    }

    /**
     * to get how many customers in front of you to wait for agent assigned when in queue
     *
     * @param wsid the id to query the queue with
     */
    public void getNumInQueue(String wsid) {
        InnerHttp.getInstance().loadQueueNum(wsid);
    }

    /**
     * to submit customers' evaluation after their service/talking with the agent done
     *
     * @param evaluateValue the value of how the customers think of the service they got
     * @param message       which message you wanna evaluate
     */
    public void submitEvalution(int evaluateValue, String message) {
        InnerHttp.getInstance().submitEvaluation(evaluateValue, message);
    }

    /**
     * to get tenant hints
     */
    public void getTenantHins() {
        InnerHttp.getInstance().loadTenantHints();
    }

    /**
     * to send msg to server with websocket method
     * @param msg the message to send
     */
    public void sendWsMessage(final Message msg) {
        InnerWs.getInstance().sendMessage(msg);
    }

    /**
     * to transfer your customers to agents
     *
     * @param siteid        not used
     * @param agentId       the agent to transfer to
     */
    public Message transferAgent(String siteid, String agentId) {
        // The current time in milliseconds becomes the readid and, formatted to the minute, the
        // createtime.
        long currentTimeMillis = System.currentTimeMillis();
        Message msg = new Message();
        msg.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        // The first key the map's iterator yields is the target. With an empty map, touser stays
        // unset.
        if (UserProfile.getInstance().getToUserName().keySet().iterator().hasNext()) {
            msg.setTouser(UserProfile.getInstance().getToUserName().keySet().iterator().next());
        }
        msg.setUserName(UserProfile.getInstance().getUserName());
        msg.setMsgreaded(false);//默认未读默认未读默认未读
        ChatUserData chatUserData = UserProfile.getInstance().getChatUserData();
        chatUserData.setReadid(String.valueOf(currentTimeMillis));
        chatUserData.setDept(UserProfile.getInstance().getDept());
        chatUserData.setRobot(ChannelParams.robotUrl);
        msg.setUserData(chatUserData);
        // SENDING is set before sending. MsgMaintainer uses SEND_SUCC for a removed pending message
        // and SEND_FAILED for a timeout.
        msg.setMessageStatus(MessageStatus.SENDING);
        msg.setChannelType(UserProfile.getInstance().getChannelType());
        msg.setBizType(UserProfile.getInstance().getBizType());
        msg.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
        msg.setSkillGroup(UserProfile.getInstance().getSkillGroup());
        msg.setSilentGroup(UserProfile.getInstance().getSilentGroup());
        msg.setTenantId(UserProfile.getInstance().getTenantId());
        // Unlike sendMessage, no msgid is set here.
        msg.setMsgType("text");
        msg.setAgentId(agentId);
        msg.setContent("转人工");
        sendWsMessage(msg);
        // Layout type and createtime are set after the send call. Layout 1 is the text layout, as
        // in sendWsMessage.
        msg.setMsgLayoutType(MsgLayoutType.SEND_TEXT);
        msg.setCreatetime(DevDateTool.formatTime(currentTimeMillis, "yyyy.MM.dd HH:mm"));
        return msg;
    }

    /**
     * to send msg in various types: text , audio or video...
     * and will return message to you to display on UI
     *
     * @param msg     the str content of message
     * @param msgType the type of message you wanna send
     */
    public Message sendMessage(final String msg, final String msgType) {
        // One timestamp serves as msgid, readid and, in IM mode, createtime.
        long currentTimeMillis = System.currentTimeMillis();
        Message message;
        if (SettingProfile.getInstance().isImMode()) {//IM
            message = sendIMMessage(msg, msgType);
            // Overwrites the createtime that sendWsMessage already set, using the time taken at
            // the start of this call.
            message.setCreatetime(DevDateTool.formatTime(currentTimeMillis, "yyyy.MM.dd HH:mm"));
        } else {
            Message localMsg = new Message();
            localMsg.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
            if (UserProfile.getInstance().getToUserName().keySet().iterator().hasNext()) {
                localMsg.setTouser(UserProfile.getInstance().getToUserName().keySet().iterator().next());
            }
            localMsg.setUserName(UserProfile.getInstance().getUserName());
            // msgid and readid are the same millisecond string, e.g. "1700000000000". Two messages
            // built within one millisecond share both keys.
            localMsg.setMsgid(String.valueOf(currentTimeMillis));
            localMsg.setMsgreaded(false);//默认未读默认未读默认未读
            ChatUserData chatUserData = UserProfile.getInstance().getChatUserData();
            chatUserData.setReadid(String.valueOf(currentTimeMillis));
            chatUserData.setDept(UserProfile.getInstance().getDept());
            chatUserData.setRobot(ChannelParams.robotUrl);
            localMsg.setUserData(chatUserData);
            localMsg.setMessageStatus(MessageStatus.SENDING);
            localMsg.setChannelType(UserProfile.getInstance().getChannelType());
            localMsg.setBizType(UserProfile.getInstance().getBizType());
            localMsg.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
            localMsg.setSkillGroup(UserProfile.getInstance().getSkillGroup());
            localMsg.setSilentGroup(UserProfile.getInstance().getSilentGroup());
            localMsg.setTenantId(UserProfile.getInstance().getTenantId());
            message = sendWsMessage(localMsg, msg, msgType);
        }

        return message;
    }

    /**
     * to send msg in various types in IM mode
     *
     * @param msg     the str content of message
     * @param msgType the type of message you wanna send
     */
    private Message sendIMMessage(final String msg, final String msgType) {
        // IM messages carry the room id as interactionid and chatMode 1. No msgid is set here, and
        // the readid is left as the profile holds it.
        Message message = new Message();
        message.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        message.setChannelType(UserProfile.getInstance().getChannelType());
        message.setInteractionid(UserProfile.getInstance().getRoomId());
        message.setTenantId(UserProfile.getInstance().getTenantId());
        // An empty string stands for no target, unlike the ws path, which leaves touser unset.
        message.setToUserName(UserProfile.getInstance().getToUserName().keySet().iterator().hasNext() ? UserProfile.getInstance().getToUserName().keySet().iterator().next() : "");
        message.setChatMode(1);
        message.setUserData(UserProfile.getInstance().getChatUserData());
        return sendWsMessage(message, msg, msgType);
    }


    /**
     * to send static message to server
     *
     * @param localMsg the message to fill in and send
     * @param msg      the text content or the file location
     * @param msgType  the type of message
     * @return the filled message
     */
    private Message sendWsMessage(final Message localMsg, final String msg, final String msgType) {
        // A null msgType throws NullPointerException. An unknown one throws
        // IllegalArgumentException before anything is sent.
        switch (msgType) {
            // Text goes straight over the websocket; image, voice, video and file go through
            // uploadFile instead. Layout types are text 1, image 2, video 3, voice 4, file 5.
            case "text":
                localMsg.setMsgType("text");
                localMsg.setContent(msg);
                sendWsMessage(localMsg);
                localMsg.setMsgLayoutType(MsgLayoutType.SEND_TEXT);
                break;
            case "image":
                localMsg.setMsgType("image");
                localMsg.setFileLocation(msg);
                uploadFile(localMsg);
                localMsg.setMsgLayoutType(MsgLayoutType.SEND_IMG);
                break;
            case "voice":
                localMsg.setMsgType("voice");
                localMsg.setFileLocation(msg);
                uploadFile(localMsg);
                localMsg.setMsgLayoutType(MsgLayoutType.SEND_VOICE);
                break;
            case "video":
                localMsg.setMsgType("video");
                localMsg.setFileLocation(msg);
                uploadFile(localMsg);
                localMsg.setMsgLayoutType(MsgLayoutType.SEND_VIDEO);
                break;
            case "file":
                localMsg.setMsgType("file");
                localMsg.setFileLocation(msg);
                uploadFile(localMsg);
                // The file name is taken from the local path.
                localMsg.setFilename(DevFileTool.getFileName(localMsg.getFileLocation()));
                localMsg.setMsgLayoutType(MsgLayoutType.SEND_FILE);
                break;
            // Sent as an image, but msg goes into content rather than the file location, and it is
            // sent over the websocket without an upload.
            case "signimage":
                localMsg.setMsgType("image");
                localMsg.setContent(msg);
                localMsg.setMsgLayoutType(MsgLayoutType.SEND_IMG);
                sendWsMessage(localMsg);
                break;
            default:
                throw new IllegalArgumentException("unknown MessageType");

        }
        // Every branch ends here, so createtime reflects the end of this call.
        localMsg.setCreatetime(DevDateTool.formatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
        return localMsg;
    }

    /**
     * to release everything in net package on the io pool:
     * websocket, http, failed msg resending, ws listener, msg validator,
     * msg maintainer and the user profile
     */
    public void release() {
        // Runs on the io pool, so this returns before anything is released. The websocket is
        // released first, and MsgMaintainer.clearAll blocks this pool thread until its timeout
        // threads end.
        DevThreadTool.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                InnerWs.getInstance().release();
                InnerHttp.getInstance().release();
                AutoSendFailedMsgWhenWsOpened.getInstance().stopAndClear();
                WsListenerImpl.getInstance().clearListener();
                MsgValidator.getInstance().release();
                MsgMaintainer.getInstance().clearAll();
                UserProfile.getInstance().cleanInfo();
            }
        });
    }

    /**
     * to upload file as long as you have file location on the device
     *
     * @param localMsg  inner param to send msg
     */
    public void uploadFile(@NotNull Message localMsg) {
        InnerHttp.getInstance().uploadMessageFile(localMsg);
    }

    /**
     * to upload file to servers based on its callback to indicate the status of how it goes
     *
     * @param filePath      the file you wanna upload
     * @param listener      to inform everything of file uploading status
     */
    public void uploadFile(String filePath, OnFileUploadListener listener) {
        InnerHttp.getInstance().uploadFile(filePath, listener);
    }

    /**
     * to verify idCard
     *
     * @param realName the real name
     * @param idCard   the id card number
     */
    public void idCardVerify(String realName, String idCard, OnIDCardVerifyListener listener) {
        InnerHttp.getInstance().verifyIdCard(realName, idCard, listener);
    }

    /**
     * to detect face
     *
     * @param idCard     face idCard number
     * @param faceBase64 face detect pic base64 parameter
     * @param compare    compare method
     * @param threshold  face compare score threshold
     * @param listener   detect result listener
     */
    public void faceDetection(String idCard, String faceBase64, String compare, String threshold, FaceDetectionListener listener) {
        InnerHttp.getInstance().detectFace(idCard, faceBase64, compare, threshold, listener);
    }

    /**
     * to compare face
     *
     * @param a_face      face pic base64
     * @param b_imageUrl  face picture url
     * @param listener    compare face result listener
     */
    public void compareFace(String a_face, String b_imageUrl, FaceCompareListener listener) {
        InnerHttp.getInstance().compareFace(a_face, b_imageUrl, listener);
    }

    /**
     * to find faces from input faceBase64
     *
     * @param faceBase64 face detect pic base64 parameter
     * @param listener   face find result listener
     */
    public void faceFind(String faceBase64, FaceFindListener listener) {
        InnerHttp.getInstance().findFaces(faceBase64, listener);
    }

    /**
     * to get bottom tips
     */
    public void getTips() {
        InnerHttp.getInstance().loadBottomTips();
    }

    /**
     * to get the top list
     */
    public void getTopList() {
        InnerHttp.getInstance().loadTopBusiness();
    }

    /**
     * to finish ws chat
     */
    public void finishChat() {
        // IM mode leaves the room; otherwise the chat is completed.
        if (SettingProfile.getInstance().isImMode()) {
            InnerWs.getInstance().sendLeaveRoom();
        } else {
            InnerWs.getInstance().sendCompleteChat();
        }
    }

    /**
     * to send refuse video request when you;re using ws chat
     */
    public void sendRtcRefuseRequest() {
        InnerWs.getInstance().sendVideoRefuse();
    }

    /**
     * to send video request to the other party when you;re using ws chat
     */
    public void sendVideoRequest() {
        InnerWs.getInstance().sendVideoStart();
    }

    /**
     * to hang up video when you;re doing video chat
     */
    public void hangUpVideo() {
        InnerWs.getInstance().sendHangup();
    }

    /**
     * Builder methods set listeners on shared singletons at once. build() only returns the
     * NetHelper made in the constructor.
     */
    public static class Builder {
        private NetHelper mNetHelper;

        /**
         * mNetHelper is always null here, so each Builder creates a new NetHelper and reinstalls
         * the http and ws helpers.
         */
        public Builder() {
            if (DevObjectTool.isEmpty(mNetHelper)) {
                mNetHelper = new NetHelper();
            }
        }

        /**
         * to register ws message event
         */
        public Builder onNetworkMsgListener(OnNetworkMsgListener listener) {
            // The same listener is given to both MsgValidator and MsgMaintainer; the latter calls
            // it with timed-out messages.
            MsgValidator.getInstance().setOnNetworkMsgListener(listener);
            MsgMaintainer.getInstance().setOnNetworkMsgListener(listener);
            return this;
        }

        /**
         * to register network signal event
         */
        public Builder onNetworkSignalEventListener(OnNetworkEventListener listener) {
            MsgValidator.getInstance().setOnNetworkEventListener(listener);
            return this;
        }

        /**
         * to register ws state event
         */
        public Builder onNetworkWsStateListener(OnNetworkWsStateListener listener) {
            WsListenerImpl.getInstance().setOnNetworkWsStateListener(listener);
            return this;
        }

        /**
         * to register http event
         */
        public Builder onNetHttpEventListener(OnNetHttpListener listener) {
            InnerHttp.getInstance().setOnNetHttpListener(listener);
            return this;
        }

        public NetHelper build() {
            return mNetHelper;
        }
    }
}
