/*
 * Turns chat-server messages into listener callbacks and shared customer state. receiverMessage
 * parses brace-wrapped text and switches on its event field. ChatRinging records the customer's
 * details in sClientInfoMap, mClient and the StaticClient fields before onRinging runs, and
 * ChatMessage builds a Message through handleMessage, which maps msgtype to ChatConstant codes.
 * Listener calls use SocketManager.mEventListener directly, so it must be set before messages
 * arrive, and it must implement ChatEventListener for ChatReleased and ChatMessage. Reconnect can
 * send a refusal, and Register triggers a login through SendChatMsgProxy.
 */
package com.belnoro.mobileagent.netwssdk.view.netwssdk;

import android.text.TextUtils;

import com.belnoro.mobileagent.netwssdk.view.StaticAgent;
import com.belnoro.mobileagent.netwssdk.view.StaticClient;
import com.belnoro.mobileagent.netwssdk.view.bean.Message;
import com.belnoro.mobileagent.netwssdk.view.bean.Status;
import com.belnoro.mobileagent.netwssdk.view.bean.User;
import com.belnoro.mobileagent.netwssdk.view.common.ChatConstant;
import com.belnoro.mobileagent.netwssdk.view.listener.ChatEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;


public class ReceiverChatMsgProxy {

    /**
     * Customer of the latest ChatRinging; handleChatRinging replaces it on each ring.
     */
    public static User mClient;
    /**
     * Extra customer fields from the latest ring's userdata. The map is created on the first ring
     * and cleared on later ones, so it never mixes two customers, and it is null before any ring.
     */
    public static HashMap<String, String> sClientInfoMap;
    /**
     * Set true once another party joins; nothing in this class sets it back to false.
     */
    public static boolean sHas3rdAgent = false;
    /**
     * Holds the videostart result of the last ring that carried an extension; a ring without an
     * extension leaves it unchanged.
     */
    public static boolean isStartVideo = false;



    /**
     * Throws JSONException when nested JSON that a case parses is malformed, such as customdata or
     * its userdata in ChatRinging, or messagetext in ChatMessage. An unknown event matches no case
     * and has no effect.
     */
    public static void receiverMessage(String msg) throws JSONException {

        if (msgStrIsJsonStr(msg)) {
            JSONObject resJson = new JSONObject(msg);
            String content = resJson.optString("content");
            String fromUser = resJson.optString("fromuser");
            String event = resJson.optString("event");
            String interactionid = resJson.optString("interactionid");

            switch (event) {
                case "ChatRinging":
                    if (sClientInfoMap == null) {
                        sClientInfoMap = new HashMap<>();
                    } else {
                        sClientInfoMap.clear();
                    }
                    // customdata is JSON text whose userdata is itself JSON text, so two parses
                    // are needed. Keys missing from userdata are stored as empty strings.
                    String customdata = resJson.optString("customdata");
                    JSONObject customDataJson = new JSONObject(customdata);
                    String userdata = customDataJson.optString("userdata");
                    JSONObject extendInfo = new JSONObject(userdata);
                    sClientInfoMap.put("userName", extendInfo.optString("userName"));
                    sClientInfoMap.put("channel", extendInfo.optString("channel"));
                    sClientInfoMap.put("position", extendInfo.optString("position"));
                    sClientInfoMap.put("terminalType", extendInfo.optString("terminalType"));
                    sClientInfoMap.put("model", extendInfo.optString("model"));
                    sClientInfoMap.put("version", extendInfo.optString("version"));
                    sClientInfoMap.put("errorInfo", extendInfo.optString("errorInfo"));
                    sClientInfoMap.put("pageId", extendInfo.optString("pageId"));

                    String extension = resJson.optString("extension");
                    // An absent extension skips the video check and keeps the previous
                    // isStartVideo.
                    if (extension == null || "".equals(extension)) {
                    } else {
                        String videoStart = new JSONObject(extension).optString("videostart");
                        // An empty videostart clears the flag and only the exact value videostart
                        // sets it; any other value keeps the previous one.
                        if (videoStart == null || "".equals(videoStart)) {
                            isStartVideo = false;
                        } else {
                            if (ChatConstant.VIDYO_START.equals(videoStart)) {
                                isStartVideo = true;
                            }
                        }

                    }

                    // Customer fields are stored before onRinging, so the listener sees this
                    // ring's customer.
                    handleChatRinging(resJson);
                    SocketManager.mEventListener.onRinging(msg);
                    break;
                case "ChatPartyAdded":
                    // replace removes every boc_ occurrence, not only a leading one. For example,
                    // boc_1001 becomes 1001, which is then compared with this agent's id and the
                    // current customer.
                    String partyname = resJson.optString("partyname").replace("boc_", "");
                    // Joins by this agent or the current customer are ignored; any other party
                    // marks a third agent as present.
                    if (partyname.equals(StaticAgent.ZX_agentId) || partyname.equals(StaticClient.CLIENT_FROMUSER)) {
                        break;
                    }
                    Message join = new Message();
                    join.setMsgType("text");
                    join.setType(ChatConstant.ACCEPT_TEXT);
                    join.setChannelType(ChatConstant.CHANNELTYPE);
                    join.setContent("您好，" + partyname + "号客服已加入会话");
                    join.setFromUserName(StaticAgent.ZX_agentId);
                    join.setToUserName(partyname);
                    sHas3rdAgent = true;
                    break;
                case "ChatReleased":
                    ((ChatEventListener) SocketManager.mEventListener).onChatRelease();
                    break;
                case "ChatMessage":
                    Message message = new Message();
                    handleMessage(resJson, message);
                    ((ChatEventListener) SocketManager.mEventListener).onChatMessage(message);
                    break;
                case "Login":
                    SocketManager.mEventListener.onLogin();
                    break;
                case "Register":
                    SendChatMsgProxy.login();
                    break;
                case "Reconnect":
                    String chatinteractionid = resJson.optString("chatinteractionid");
                    // chatinteractionid is JSON object text mapping interaction ids to ints, and
                    // getInt throws if a value is not numeric. An empty object leaves isASession
                    // at 0, so nothing is refused.
                    if (chatinteractionid != null && !TextUtils.isEmpty(chatinteractionid)) {
                        JSONObject clientlevel_json = new JSONObject(chatinteractionid);
                        String clientlevel = "";
                        int isASession = 0;
                        Iterator<String> iter = clientlevel_json.keys();
                        while (iter.hasNext()) {
                            clientlevel = iter.next();
                            isASession = clientlevel_json.getInt(clientlevel);
                        }
                        // only the last listed interaction decides whether a refusal is sent
                        if (isASession == 1) {
                            SendChatMsgProxy.agentRefuseChat(clientlevel);
                        }
                    }
                    String agent = resJson.optString("agentstatus");

                    // When present, agentstatus must be JSON object text or a JSONException is
                    // thrown. An absent webchat key reads as 0.
                    if (agent != null && !TextUtils.isEmpty(agent)) {
                        JSONObject json = new JSONObject(agent);
                        int webchatAgentstate = json.optInt("webchat");
                        if (webchatAgentstate == 0) {
                            Status status = new Status();
                            status.setEvent("TotalNotReady");
                        }
                    }

                    break;

                case "TotalReady":
                    SocketManager.mEventListener.onReady();
                    break;
                case "TotalNotReady":
                    SocketManager.mEventListener.onNotReady();
                    break;
                case "Logout":
                    SocketManager.mEventListener.onLogout();
                    break;
                case "Error":
                    String request = resJson.optString("request");
                    String errcode = resJson.optString("errcode");
                    if (request.equals("ChatConference")) {
                        if (!errcode.equals("I1008")) {
                            if (!errcode.equals("DAE0001")) {
                            }
                        }
                    }
                    break;



                case "ChatOffLine":
                    Message offlineMessage = new Message();
                    offlineMessage.setContent("客户断网");
                    offlineMessage.setType(ChatConstant.ACCEPT_TEXT);
                    offlineMessage.setFlag("nomal");
                    offlineMessage.setUserName("系统消息");
                    offlineMessage.setToUserName("系统消息");
                    offlineMessage.setCreateTime(System.currentTimeMillis());
                    break;

            }


        }


    }

    /**
     * Formats epoch milliseconds in the device's default time zone and locale; for example, 0
     * gives 1970-01-01 00:00:00 when the zone is UTC. Each call creates its own SimpleDateFormat,
     * so no formatter instance is shared between threads.
     */
    public static String ms2Date(long _ms) {
        Date date = new Date(_ms);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    private static void handleRegisterFirst(JSONObject resJson) {
        String errmsg = resJson.optString("errmsg");


    }

    /**
     * Parses customdata again and copies the customer's identifiers into mClient and the matching
     * StaticClient fields. fromuser fills both the from-user and the user id.
     */
    private static void handleChatRinging(JSONObject resJson) throws JSONException {
        String interactionId = resJson.optString("interactionid");
        String chatMode = resJson.optString("chatmode");
        String customData = resJson.optString("customdata");
        JSONObject customJson = new JSONObject(customData);
        // Keys here are lowercase, such as username and fromuser, unlike the camel-case keys
        // receiverMessage reads from userdata.
        String userName = customJson.optString("username");
        String channelType = customJson.optString("channeltype");
        String fromUser = customJson.optString("fromuser");
        String toUser = customJson.optString("touser");
        String biztype = customJson.optString("biztype");
        String clientLevel = customJson.optString("clientlevel");
        String userid = customJson.optString("fromuser");
        String tenantid = customJson.optString("tenantid");
        // Here userdata is read as a nested JSON object. If it is a string or missing, optJSONObject
        // returns null and source reads as an empty string.
        JSONObject userdataJson = customJson.optJSONObject("userdata");
        String userdata = userdataJson == null ? "" : userdataJson.optString("source");

        User client = new User();
        client.setFromuser(fromUser);
        client.setTouser(toUser);
        client.setUsername(userName);
        client.setChanneltype(channelType);
        client.setInteractionid(interactionId);
        client.setChatMode(chatMode);
        client.setUserid(userid);
        client.setBizType(biztype);
        client.setTenantid(tenantid);
        // Each ring replaces the previous customer as a whole, both here and in StaticClient.
        mClient = client;
        StaticClient.CLIENT_FROMUSER = fromUser;
        StaticClient.CLIENT_TOUSER = toUser;
        StaticClient.CLIENT_USERNAME = userName;
        StaticClient.CLIENT_CHANNELTYPE = channelType;

        StaticClient.CLIENT_INTERACTIONID = interactionId;
        StaticClient.CLIENT_CHATMODE = chatMode;
        StaticClient.CLIENT_USERID = userid;
        StaticClient.CLIENT_BIZTYPE = biztype;
        StaticClient.CLIENT_TENANTID = tenantid;


    }

    /**
     * Reads the payload from messagetext, which is JSON text, and fills message. The sender
     * becomes both fromUserName and toUserName, so a reply is addressed back to it. id and
     * createTime come from separate clock reads and can differ by a millisecond.
     */
    private static void handleMessage(JSONObject resJson, Message message) throws JSONException {
        String interactionId = resJson.optString("interactionid");
        String messagetext = resJson.optString("messagetext");
        JSONObject messageJson = new JSONObject(messagetext);
        String channelType = messageJson.optString("channeltype");
        String msgType = messageJson.optString("msgtype");
        String content = messageJson.optString("content");
        String fromUser = messageJson.optString("fromuser");
        String userName = messageJson.optString("username");
        String enablevideo = messageJson.optString("enablevideo");
        // Every boc_ in the content is removed before any type check, including inside image file
        // names and URLs.
        content = content.replace("boc_", "");

        message.setContent(content);
        message.setFromUserName(fromUser);
        message.setUserName(userName);
        message.setToUserName(fromUser);
        message.setChannelType(channelType);
        message.setId(System.currentTimeMillis());
        message.setMsgType(msgType);
        message.setFlag("nomal");
        message.setCreateTime(System.currentTimeMillis());
        // Video start and refusal messages get no type here, and the caller still passes them to
        // onChatMessage.
        if (ChatConstant.VIDYO_START.equals(enablevideo)) {
        } else if ("videorefuse".equals(enablevideo)) {
        } else {
            // A close notice whose content is exactly logged in elsewhere switches SocketManager
            // to LOGINELSEWHERE and gets no type.
            if ("EventClosed".equals(msgType) && "logged in elsewhere".equals(content)) {
                SocketManager.setCurrState(SocketManager.WsState.LOGINELSEWHERE);
            } else {
                // The msgtype checks are separate ifs, but the constants differ, so at most one
                // matches. An unknown msgtype leaves the type unset.
                if (ChatConstant.TEXT.equals(msgType)) {
                    message.setType(ChatConstant.ACCEPT_TEXT);
                }

                if (ChatConstant.IMAGE.equals(msgType)) {
                    if (!content.contains("https://") && !content.contains("http://")) {
                        message.setContent(ChatConstant.FILE_UPLOAD_BASE_URL + "get?filename=" + content);
                    } else {
                        message.setContent(content);
                    }
                    message.setType(ChatConstant.ACCEPT_IMG);
                }
                if (ChatConstant.VOICE.equals(msgType)) {
                    message.setType(ChatConstant.ACCEPT_VOICE);
                    // Voice and video start in DOWNLOAD_STATE_LOADING; this class never moves them
                    // to the error or success state.
                    message.setMessageState(ChatConstant.DOWNLOAD_STATE_LOADING);

                }
                if (ChatConstant.VIDEO.equals(msgType)) {
                    message.setType(ChatConstant.ACCEPT_VIDEO);
                    message.setMessageState(ChatConstant.DOWNLOAD_STATE_LOADING);
                }
                if (ChatConstant.SERVER_FILE_WORD.equals(msgType) || ChatConstant.SERVER_FILE_EXCEL.equals(msgType)
                        || ChatConstant.SERVER_FILE_PDF.equals(msgType)
                        || ChatConstant.SERVER_FILE_PPT.equals(msgType) || ChatConstant.SERVER_FILE_TEXT.equals(msgType)) {
                    // The five document types keep their msgtype, take the filename field as
                    // source and start loading. A missing filename gives an empty source.
                    String filename = messageJson.optString("filename");
                    message.setType(ChatConstant.ACCEPT_FILE);
                    message.setMessageState(ChatConstant.DOWNLOAD_STATE_LOADING);
                    message.setMsgType(msgType);
                    message.setSource(filename);
                }

                // Input start and end events map to their own ACCEPT_ codes.
                if (ChatConstant.INPUT_START.equals(msgType)) {
                    message.setType(ChatConstant.ACCEPT_INPUT_START);
                }
                if (ChatConstant.INPUT_END.equals(msgType)) {
                    message.setType(ChatConstant.ACCEPT_INPUT_END);
                }
            }
        }
    }


    /**
     * Same braces-only test as in ReceiverCallMsgProxy: it rejects text not wrapped in braces but
     * not malformed JSON, and it throws NullPointerException on null.
     */
    public static boolean msgStrIsJsonStr(String msg) {
        boolean isJsonString = false;
        boolean prefix = msg.startsWith("{");
        boolean suffix = msg.endsWith("}");
        if (prefix && suffix) {
            isJsonString = true;
        }
        return isJsonString;
    }
}
