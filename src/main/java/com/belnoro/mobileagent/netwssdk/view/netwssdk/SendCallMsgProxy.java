/*
 * Builds telephony control requests as JSON objects and passes each, serialized to a string, to
 * SocketManager.sendMessage, without waiting for or reading any reply. The methods keep no state
 * of their own. Identity and call fields are read at call time from the shared static fields in
 * StaticAgent (tenant id, agent id, place id, token, connid), so those fields must be set before a
 * request is built; otherwise the payload carries whatever they hold at that moment. Most requests
 * share a header of requestid, an agentid of the form tenant id, underscore, agent id, and thisdn
 * set to the place id. Call-level operations add connid, and some add a nested userdata or
 * extension object.
 */
package com.belnoro.mobileagent.netwssdk.view.netwssdk;

import com.belnoro.mobileagent.netwssdk.view.StaticAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 向客户端发起请求
 */

public class SendCallMsgProxy {
    /**
     * 向客户端发起请求 注册分机
     */
    public static void register() throws JSONException {
        // Extension registration sends the common header plus a nested userdata object, and it is
        // the only request in this class that carries StaticAgent.ZX_token.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestRegisterDN");
        // The id is built by string concatenation, so tenant "t1" and agent "1001" give "t1_1001";
        // a null field becomes the text "null", for example "null_1001", rather than failing.
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);


        JSONObject jsonObjectuserdata = new JSONObject();
        jsonObjectuserdata.put("type", "1");
        jsonObjectuserdata.put("dntype", "xphone");
        jsonObjectuserdata.put("token", StaticAgent.ZX_token);
        // userdata is put as a JSONObject, so toString emits it inline as a nested object rather
        // than as an escaped string.
        jsonObject.put("userdata", jsonObjectuserdata);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求 登入
     *
     * @throws JSONException
     */
    public static void login() throws JSONException {


        // Login sends the same header and userdata as register, but without the token.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestAgentLogin");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        // The chaining works because JSONObject.put returns the same object, so the nested
        // userdata is complete before it is attached.
        jsonObject.put("userdata", new JSONObject().put("type", "1").put("dntype", "xphone"));


        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求 登出
     *
     * @throws JSONException
     */
    public static void logout() throws JSONException {


        // Logout, ready and notReady send only the three header fields, with no userdata and no
        // connid.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestAgentLogout");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求 就绪
     *
     * @throws JSONException
     */
    public static void ready() throws JSONException {


        // Ready differs from notReady below only in its requestid value.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestAgentReady");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求 签出
     *
     * @throws JSONException
     */
    public static void notReady() throws JSONException {


        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestAgentNotReady");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求 外呼
     * otherdn  外呼号码
     *
     * @throws JSONException
     */
    public static void makeCall(String otherdn) throws JSONException {
        // This overload sends only the type and dntype markers in userdata; the five-argument
        // overload below adds business fields to the same request.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestMakeCall");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherdn", otherdn);

        JSONObject userdata = new JSONObject();
        userdata.put("type", "1");
        userdata.put("dntype", "xphone");
        jsonObject.put("userdata", userdata);
        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求 外呼
     * otherDn  外呼号码
     * telecomPhoListNo  工单号
     *
     * @throws JSONException
     */
    public static void makeCall(String otherDn, String telecomPhoListNo, String custNo, String syscode, String displayNum) throws JSONException {
        // Org.json's put removes a key when the value is null, so a null custNo, syscode or
        // displayNum is left out of userdata instead of being sent as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestMakeCall");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherdn", otherDn);

        JSONObject userdata = new JSONObject();
        userdata.put("type", "1");
        userdata.put("dntype", "xphone");
        userdata.put("telecomPhoListNo", telecomPhoListNo);
        userdata.put("custNo", custNo);
        userdata.put("syscode", syscode);
        userdata.put("displayNum", displayNum);
        jsonObject.put("userdata", userdata);
        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求 应答
     *
     * @throws JSONException
     */
    public static void acceptCall() throws JSONException {
        // Answer and release send only the header and carry no connid, unlike holdCall and
        // retrieveCall.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestAnswerCall");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 向客户端发起请求 释放
     *
     * @throws JSONException
     */
    public static void releaseCall() throws JSONException {
        // Release uses the same header-only shape as acceptCall; only the requestid value differs.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestReleaseCall");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);

        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 签转服务评测
     *
     * @throws JSONException
     */
    public static void transferEvaluation() throws JSONException {
        // Unlike most requests here, agentid is the bare StaticAgent.ZX_agentId with no tenant
        // prefix, and otherdn and r_transferRP are fixed literals rather than parameters. r_flag
        // "3" and extension r_transfer "1" set this variant apart from transferAgent ("1", "2")
        // and transferGroup ("2", "2").
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestSingleStepTransfer");
        jsonObject.put("agentid", StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherdn", "8930018");

        JSONObject userdata = new JSONObject();
        userdata.put("r_transferRP", "8900009");
        userdata.put("r_thisdn", StaticAgent.ZX_placeId);
        userdata.put("r_flag", "3");
        userdata.put("r_function", "singletransfer");
        userdata.put("agentid", StaticAgent.ZX_agentId);
        userdata.put("r_abroadflag", "0");
        jsonObject.put("userdata", userdata);
        JSONObject extension = new JSONObject();
        extension.put("r_transfer", "1");
        jsonObject.put("extension", extension);
        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 签转座席
     *
     * @throws JSONException
     */
    public static void transferAgent(String r_agent) throws JSONException {
        // The target agent id is sent twice, as top-level otherAgentId and as userdata r_agent.
        // otherdn is an empty string, so the key is present but empty, and connid must already
        // hold the current call's id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestSingleStepTransfer");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherAgentId", r_agent);
        jsonObject.put("otherdn", "");
        jsonObject.put("connid", StaticAgent.ZX_connid);


        JSONObject userdata = new JSONObject();
        userdata.put("r_agent", r_agent);
        userdata.put("r_group", "");
        userdata.put("r_flag", "1");
        userdata.put("r_function", "singletransfer");
        userdata.put("transferType", "0");
        jsonObject.put("userdata", userdata);

        JSONObject extension = new JSONObject();
        extension.put("r_transfer", "2");
        jsonObject.put("extension", extension);
        SocketManager.sendMessage(jsonObject.toString());

    }

    /**
     * 签转服务组
     */
    public static void transferGroup(String r_group) throws JSONException {
        // transferGroup uses the bare agent id and the same fixed otherdn as transferEvaluation,
        // and it puts only the group, flag "2" and function in userdata.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestSingleStepTransfer");
        jsonObject.put("agentid", StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherdn", "8930018");

        JSONObject userdata = new JSONObject();
        userdata.put("r_group", r_group);
        userdata.put("r_flag", "2");
        userdata.put("r_function", "singletransfer");
        jsonObject.put("userdata", userdata);

        JSONObject extension = new JSONObject();
        extension.put("r_transfer", "2");
        jsonObject.put("extension", extension);
        SocketManager.sendMessage(jsonObject.toString());

    }


    /**
     * 向客户端发起请求 三方通话
     *
     * @throws JSONException
     */
    public static void requestConference(String otherAgentId) throws JSONException {
        // The single-step conference sends the target agent and the current connid, with con_flag
        // "0" as its only userdata entry.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestSingleStepConference");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherAgentId", otherAgentId);
        jsonObject.put("connid", StaticAgent.ZX_connid);

        JSONObject userdata = new JSONObject();
        userdata.put("con_flag", "0");
        jsonObject.put("userdata", userdata);

        SocketManager.sendMessage(jsonObject.toString());
    }


    /**
     * 向客户端发起请求 咨询
     *
     * @throws JSONException
     */
    public static void initiateTransfer(String otherAgentId) throws JSONException {
        // The consultation request has the same shape as transferAgent but sets r_function to
        // "consult" and has no extension object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestInitiateTransfer");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherAgentId", otherAgentId);
        jsonObject.put("otherdn", "");
        jsonObject.put("connid", StaticAgent.ZX_connid);

        JSONObject userdata = new JSONObject();
        userdata.put("r_agent", otherAgentId);
        userdata.put("r_group", "");
        userdata.put("r_flag", "1");
        userdata.put("r_function", "consult");
        jsonObject.put("userdata", userdata);

        SocketManager.sendMessage(jsonObject.toString());
    }


    /**
     * 向客户端发起请求 咨询转移
     *
     * @throws JSONException
     */
    public static void completeTransfer() throws JSONException {
        // completeTransfer, completeConference and reconnectCall build identical bodies with empty
        // target fields and consult userdata; only the requestid value tells them apart.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestCompleteTransfer");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherAgentId", "");
        jsonObject.put("otherdn", "");
        jsonObject.put("connid", StaticAgent.ZX_connid);

        JSONObject userdata = new JSONObject();
        userdata.put("r_agent", "");
        userdata.put("r_group", "");
        userdata.put("r_flag", "1");
        userdata.put("r_function", "consult");
        jsonObject.put("userdata", userdata);

        SocketManager.sendMessage(jsonObject.toString());
    }


    /**
     * 向客户端发起请求 咨询会议
     *
     * @throws JSONException
     */
    public static void completeConference() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestCompleteConference");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherAgentId", "");
        jsonObject.put("otherdn", "");
        jsonObject.put("connid", StaticAgent.ZX_connid);

        JSONObject userdata = new JSONObject();
        userdata.put("r_agent", "");
        userdata.put("r_group", "");
        userdata.put("r_flag", "1");
        userdata.put("r_function", "consult");
        jsonObject.put("userdata", userdata);

        SocketManager.sendMessage(jsonObject.toString());
    }


    /**
     * 向客户端发起请求 重拨
     *
     * @throws JSONException
     */
    public static void reconnectCall() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestReconnectCall");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("otherAgentId", "");
        jsonObject.put("otherdn", "");
        jsonObject.put("connid", StaticAgent.ZX_connid);

        JSONObject userdata = new JSONObject();
        userdata.put("r_agent", "");
        userdata.put("r_group", "");
        userdata.put("r_flag", "1");
        userdata.put("r_function", "consult");
        jsonObject.put("userdata", userdata);

        SocketManager.sendMessage(jsonObject.toString());
    }

    /**
     * 向客户端发起请求 保持
     *
     * @throws JSONException
     */
    public static void holdCall() throws JSONException {
        // Hold and retrieve carry connid but no userdata, so both act on whichever call
        // StaticAgent.ZX_connid names when they are invoked.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestHoldCall");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("connid", StaticAgent.ZX_connid);

        SocketManager.sendMessage(jsonObject.toString());
    }



    /**
     * 向客户端发起请求 取回保持
     *
     * @throws JSONException
     */
    public static void retrieveCall() throws JSONException {
        // The retrieve request is the exact counterpart of holdCall, differing only in its
        // requestid value.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestid", "RequestRetrieveCall");
        jsonObject.put("agentid", StaticAgent.ZX_tenantId + "_" + StaticAgent.ZX_agentId);
        jsonObject.put("thisdn", StaticAgent.ZX_placeId);
        jsonObject.put("connid", StaticAgent.ZX_connid);

        SocketManager.sendMessage(jsonObject.toString());
    }

}
