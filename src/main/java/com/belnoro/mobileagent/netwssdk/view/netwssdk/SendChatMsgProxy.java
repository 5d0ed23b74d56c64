/*
 * Builds chat, media-channel and email requests for the agent as JSON and sends each one as a
 * string through SocketManager.sendMessage. Most requests use a "request" field, unlike the
 * "requestid" of SendCallMsgProxy; registerCall uses "requestid". Agent identity is read from
 * StaticAgent. The current conversation is read from StaticClient (interaction id, peer user,
 * channel type, chat mode), so methods without an interaction parameter act on whatever
 * interaction that shared state holds when they run. Only sendServerOK reads input: it parses a
 * server message and answers it with an Ack that carries the same msgid.
 */
package com.belnoro.mobileagent.netwssdk.view.netwssdk;

import android.content.Context;

import com.belnoro.mobileagent.netwssdk.view.StaticAgent;
import com.belnoro.mobileagent.netwssdk.view.StaticClient;
import com.belnoro.mobileagent.netwssdk.view.bean.Agent;
import com.belnoro.mobileagent.netwssdk.view.bean.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className: SendChatMsgProxy
 * @packageName: com.belnoro.mobileagent.netwssdk.view.netwssdk
 * @description: 文字聊天代理类
 */
public class SendChatMsgProxy {
    /**
     * 向客户端发送消息 请求注册座席
     */
    public static void register() throws JSONException {


        // Registration sends agentid, placeid and tenantid as separate fields, rather than the
        // combined "tenant_agent" id used by SendCallMsgProxy, and agenttype is the string "1".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "Register");
        jsonObject.put("agentid", StaticAgent.ZX_agentId);
        jsonObject.put("placeid", StaticAgent.ZX_placeId);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);
        jsonObject.put("agenttype", "1");
        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 RequestRegisterDN 分机注册
     */
    public static void registerCall() throws JSONException {
        // registerCall uses the call-style requestid vocabulary but sends the bare agent id with
        // no userdata or token, unlike SendCallMsgProxy.register.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestRegisterDN");
        jsonObject.put("agentid", StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        SocketManager.sendMessage(jsonObject.toString());


    }


    /**
     * 邀请空闲座席 加入当前会话聊天
     *
     * @param destAgentID: 邀请远程座席id
     */
    public static void inviteFreeAgent(String destAgentID) throws JSONException {

        // inviteFreeAgent sends the same ChatConference request as agentChatConference, but takes
        // the interaction from StaticClient instead of from a parameter.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatConference");
        jsonObject.put("interactionid", StaticClient.CLIENT_INTERACTIONID);
        jsonObject.put("destagentid", destAgentID);
        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发送消息 请求登录
     *
     * @throws JSONException
     */
    public static void login() throws JSONException {
        // The media type comes from StaticAgent.ZX_channelType, so the channels logged in are
        // whatever that field holds at call time.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "Login");
        jsonObject.put("agentid", StaticAgent.ZX_agentId);
        jsonObject.put("mediatype", StaticAgent.ZX_channelType);
        jsonObject.put("placeid", StaticAgent.ZX_placeId);
        jsonObject.put("agenttype", "1");
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);
        JSONObject jsonObjectLogin = new JSONObject();
        // The flag is the string "true", not a boolean, so it serializes with quotes.
        jsonObjectLogin.put("mobile", "true");
        jsonObject.put("userdata", jsonObjectLogin);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 请求就绪某渠道
     *
     * @param mediatype 就绪渠道
     * @throws JSONException
     */
    public static void agentReadyByChannel(String mediatype) throws JSONException {
        //*{"request":"Ready","mediatype":"[PUSH]","tenantid":"default_tenantid"}*
        JSONObject jsonObject = new JSONObject();
        // mediatype is sent verbatim with no formatting or checks, so the caller must supply the
        // full list text in the form the server expects.
        jsonObject.put("request", "Ready");
        jsonObject.put("mediatype", mediatype);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);
        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 签出某渠道
     *
     * @param mediatype 示闲渠道
     * @throws JSONException
     */
    public static void agentNotReadyByChannel(String mediatype, String reason) throws JSONException {
        //*{"request":"NotReady","mediatype":"[CHAT,PUSH]","reason":"3","tenantid":"default_tenantid"}*
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "NotReady");
        jsonObject.put("mediatype", mediatype);
        // A null reason makes put drop the key, so the request then goes out without a reason
        // field.
        jsonObject.put("reason", reason);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 添加渠道
     *
     * @param mediaType 某渠道
     * @throws JSONException
     */
    public static void agentAddChannel(String mediaType) throws JSONException {
        //*{"request":"AddMedia","mediatype":"[PUSH]","tenantid":"default_tenantid"}*
        JSONObject jsonObject = new JSONObject();
        // AddMedia carries tenantid, while RemoveMedia below does not.
        jsonObject.put("request", "AddMedia");
        jsonObject.put("mediatype", mediaType);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 删除渠道
     *
     * @param mediaType 删除某渠道
     * @throws JSONException
     */
    public static void agentDeleteChannel(String mediaType) throws JSONException {
        //*{"request":"RemoveMedia","mediatype":"[CHAT]"}*
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "RemoveMedia");
        jsonObject.put("mediatype", mediaType);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发送消息 全渠道就绪
     *
     * @throws JSONException
     */
    public static void ready() throws JSONException {
        //*{"request":"TotalReady","tenantid":"default_tenantid"}*
        JSONObject jsonObject = new JSONObject();
        // TotalReady covers all channels, and tenantid is its only field.
        jsonObject.put("request", "TotalReady");
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 全渠道示闲
     *
     * @throws JSONException
     */
    public static void agentTotalChannelNotReady(String reason) throws JSONException {
        //*{"request":"TotalNotReady","reason":"61111","tenantid":"default_tenantid"}*
        JSONObject jsonObject = new JSONObject();
        // This sends the same TotalNotReady request as notReady() further down, but with a
        // caller-supplied reason.
        jsonObject.put("request", "TotalNotReady");
        jsonObject.put("reason", reason);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 接入会话
     *
     * @param interactionid 会话id
     * @throws JSONException
     */
    public static void acceptChat(String interactionid) throws JSONException {
        //*{"request":"ChatAccept","interactionid":"CHAT-21761-00000135-5001","tenantid":"default_tenantid"}*
        JSONObject jsonObject = new JSONObject();
        // The interaction id comes from the caller, and this method does not store it in
        // StaticClient.
        jsonObject.put("request", "ChatAccept");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);
        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 拒绝会话
     *
     * @throws JSONException
     */
    public static void agentRefuseChat(String interactionId) throws JSONException {
        //*{"request":"ChatReject","interactionid":"CHAT-21761-00000135-5001","tenantid":"default_tenantid"}*
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatReject");
        jsonObject.put("interactionid", interactionId);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 结束聊天
     *
     * @throws JSONException
     */
    public static void finishChat() throws JSONException {
        //*{"request":"ChatDone","interactionid":"CHAT-21761-00000135-5001","tenantid":"default_tenantid"}*
        JSONObject jsonObject = new JSONObject();
        // Unlike acceptChat, finishChat reads the interaction from
        // StaticClient.CLIENT_INTERACTIONID.
        jsonObject.put("request", "ChatDone");
        jsonObject.put("interactionid", StaticClient.CLIENT_INTERACTIONID);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发送消息 发送消息，仅发送文本类型
     *
     * @param content 消息内容
     * @throws JSONException
     */
    public static void sendMessage(String content, String msgType) throws JSONException {
        // The inner message is serialized with toString and stored as the string value of
        // messagetext, so the sent text holds JSON nested as an escaped string inside the outer
        // JSON.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatSend");
        jsonObject.put("interactionid", StaticClient.CLIENT_INTERACTIONID);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);
        JSONObject jsonObjectMessage = new JSONObject();
        jsonObjectMessage.put("touser", StaticClient.CLIENT_FROMUSER);
        jsonObjectMessage.put("fromuser", StaticAgent.ZX_agentId);
        jsonObjectMessage.put("channeltype", StaticClient.CLIENT_CHANNELTYPE);
        jsonObjectMessage.put("interactionid", StaticClient.CLIENT_INTERACTIONID);
        jsonObjectMessage.put("chatmode", StaticClient.CLIENT_CHATMODE);
        // issilentagent is a boolean, so it is written without quotes.
        jsonObjectMessage.put("issilentagent", false);

        jsonObject.put("visibility", "ALL");
        // Only msgType "text" sends anything. Any other value, null included, builds both objects
        // and returns without sending, because "text".equals(null) is false.
        if ("text".equals(msgType)) {
            jsonObjectMessage.put("msgtype", "text");
            jsonObjectMessage.put("content", content);
            jsonObject.put("messagetext", jsonObjectMessage.toString());
            SocketManager.sendMessage(jsonObject.toString());
        }

    }


    /**
     * 文件消息
     */
    private static void handleFileMessage(Message message, JSONObject jsonObject, JSONObject jsonObjectMessage) throws JSONException {

    }


    /**
     * 向客户端发起请求 座席转接
     *
     * @param interactionid 当前交互id
     * @param destid        转接给指定座席id
     * @param transfermode  转接模式
     * @param userdata      额外参数
     */
    public static void agentTransferChat(String interactionid, String destid, String transfermode, String userdata) throws JSONException {
        // userdata is a String parameter, so it is sent as a JSON string value rather than a
        // nested object; this request also carries no tenantid.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatTransfer");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("destid", destid);
        jsonObject.put("transfermode", transfermode);
        jsonObject.put("userdata", userdata);
        SocketManager.sendMessage(jsonObject.toString());


    }

    /**
     * 向客户端发起请求 座席会议
     *
     * @param interactionid 当前交互id
     * @param destAgentId   邀请座席id
     */
    public static void agentChatConference(String interactionid, String destAgentId) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatConference");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("destagentid", destAgentId);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求 座席退出会议
     */
    public static void agentChatQuitConference() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatQuitConference");
        // The interaction id is taken from StaticAgent.ZX_connid, not from a parameter or from
        // StaticClient.
        jsonObject.put("interactionid", StaticAgent.ZX_connid);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求  座席请求协助
     *
     * @param interactionid: 当前交互id
     * @param destAgentId    请求协助座席id
     */
    public static void agentChatNeedHelp(String interactionid, String destAgentId) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        // Coaching requests take interactionid first and destAgentId second, the reverse of the
        // monitor methods below.
        jsonObject.put("request", "ChatCoach");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("destagentid", destAgentId);

        SocketManager.sendMessage(jsonObject.toString());


    }

    /**
     * 向客户端发起请求  座席给其他座席结束协助
     *
     * @param interactionid: 当前交互id
     */
    public static void agentOtherChatQuitHelp(String interactionid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // This ChatQuitCoach carries only the interaction, while agentSelfChatQuitHelp adds
        // otheragentid to the same request.
        jsonObject.put("request", "ChatQuitCoach");
        jsonObject.put("interactionid", interactionid);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求 座席自己结束协助
     *
     * @param interactionid: 当前交互id
     * @param otherAgentId:  与其协助的座席id
     */
    public static void agentSelfChatQuitHelp(String interactionid, String otherAgentId) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatQuitCoach");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("otheragentid", otherAgentId);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求  座席监听会话
     */
    public static void agentMonitorChat(String destAgentId, String interactionid) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        // The monitor, intrude, cancel-intrude, force-release and cancel-monitor methods all take
        // destAgentId before interactionid; swapping the arguments sends the ids in the wrong
        // fields without any error.
        jsonObject.put("request", "ChatMonitor");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("destagentid", destAgentId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求  座席强插会话
     */
    public static void agentMonitorIntrudeChat(String destAgentId, String interactionid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatIntrude");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("destagentid", destAgentId);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求  座席强插取消
     */
    public static void agentMonitorCannelIntrude(String destAgentId, String interactionid) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatCancelIntrude");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("destagentid", destAgentId);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求
     * * 监听人员进行强拆
     */
    public static void agentMonitorForceReleaseChat(String destAgentId, String interactionid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatForceRelease");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("destagentid", destAgentId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求  取消会话监听
     */
    public static void agentMonitorCancelChat(String destAgentId, String interactionid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatCancelMonitor");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("destagentid", destAgentId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求  座席接收邮件 {"request":"EmailAccept","interactionid":"9876543253"}*
     */
    public static void agentAcceptEmail(String interactionid) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        // The email accept and done requests each carry only the request name and the interaction
        // id.
        jsonObject.put("request", "EmailAccept");
        jsonObject.put("interactionid", interactionid);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求
     * 座席结束邮件会话
     * {"request":"EmailDone","interactionid":"9876543253"}
     */
    public static void agentFinishEmail(String interactionid) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "EmailDone");
        jsonObject.put("interactionid", interactionid);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求
     * 座席回复邮件
     */
    public static void agentSendEmail(String interactionid, String addrfrom, String addrto, String attachments) throws JSONException {

        // attachments is a String parameter, so it is sent as a single string value and not as a
        // JSON array.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "EmailSend");
        jsonObject.put("interactionid", interactionid);
        jsonObject.put("addrfrom", addrfrom);
        jsonObject.put("addrto", addrto);
        jsonObject.put("subject", "email 4");
        jsonObject.put("body", "test reply 4");
        jsonObject.put("attachments", attachments);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 应答服务器OK消息
     */
    public static void sendServerOK(String jsonStr, Context context) throws JSONException {

        // Malformed jsonStr makes the constructor throw JSONException. A message without msgid
        // gets no Ack, and optString turns a numeric msgid such as 42 into "42".
        JSONObject object = new JSONObject(jsonStr);
        if (object.has("msgid")) {

            String msgid = object.optString("msgid");
            JSONObject jobj = new JSONObject();
            jobj.put("request", "Ack");
            jobj.put("msgid", msgid);
            jobj.put("agentid", StaticAgent.ZX_agentId);


            SocketManager.sendMessage(jobj.toString());

        }
    }

    /**
     * 向客户端 发起请求 退出登录
     *
     * @throws JSONException
     */
    public static void logout() throws JSONException {
        // The logout request carries only tenantid.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "Logout");
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端 发起请求 全通道签出
     *
     * @throws JSONException
     */
    public static void notReady() throws JSONException {
        // TotalNotReady is sent here with no reason field.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "TotalNotReady");
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * UnRegister carries only tenantid, as the counterpart of register.
     */
    public static void agentUnRegister() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "UnRegister");
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    // 发送重连消息
    public static void agentReConnect(Context context) throws JSONException {

        // Reconnect repeats the identity fields sent by login (agentid, placeid, mediatype,
        // tenantid) but without the mobile userdata flag.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "Reconnect");
        jsonObject.put("agentid", StaticAgent.ZX_agentId);
        jsonObject.put("placeid", StaticAgent.ZX_placeId);
        // agenttype goes out as the string "1", as in register and login.
        jsonObject.put("agenttype", "1");
        jsonObject.put("mediatype", StaticAgent.ZX_channelType);
        jsonObject.put("tenantid", StaticAgent.ZX_tenantId);
        SocketManager.sendMessage(jsonObject.toString());

    }


    /**
     * The video flag travels inside an ordinary ChatSend text message with empty content. touser
     * comes from CLIENT_USERID, where sendMessage uses CLIENT_FROMUSER, chatmode is fixed to
     * "normal", and no tenantid is sent.
     */
    public static void agentDoWebRtc(String accept, Context context) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("request", "ChatSend");
        jsonObject.put("interactionid", StaticClient.CLIENT_INTERACTIONID);
        jsonObject.put("visibility", "ALL");

        JSONObject messageObject = new JSONObject();
        messageObject.put("fromuser", StaticAgent.ZX_agentId);
        messageObject.put("touser", StaticClient.CLIENT_USERID);
        messageObject.put("content", "");
        messageObject.put("msgtype", "text");
        messageObject.put("enablevideo", accept);
        messageObject.put("channeltype", StaticClient.CLIENT_CHANNELTYPE);
        messageObject.put("interactionid", StaticClient.CLIENT_INTERACTIONID);
        messageObject.put("chatmode", "normal");
        messageObject.put("issilentagent", false);
        // As in sendMessage, the inner object is stored as a serialized string under messagetext.
        jsonObject.put("messagetext", messageObject.toString());

        SocketManager.sendMessage(jsonObject.toString());
    }

    public static void agentSendFormLink() {


    }

    private static Agent.DataBean.AgentInfoDoBean getAgentInfoDo(Context context) {
        return null;

    }

}
