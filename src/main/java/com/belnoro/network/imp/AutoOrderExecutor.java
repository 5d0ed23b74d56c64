/*
 * Builds and sends three automatic session orders, requestchat, joinroom and scan, over the shared
 * InnerWs connection. Each method creates a fresh Message, fills it from the UserProfile singleton
 * at the moment of the call, and hands it to InnerWs.sendMessage. That call decides whether the
 * message is sent now, queued for a later resend, or only logged. The class keeps no state of its
 * own and is created lazily through the holder idiom.
 */
package com.belnoro.network.imp;

import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.tools.DevDateTool;
import com.belnoro.global.entity.Message;

public class AutoOrderExecutor
{
    private AutoOrderExecutor(){}

    public static AutoOrderExecutor getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * The holder is loaded on the first getInstance call, so the JVM's class initialization
     * creates the single instance lazily and only once.
     */
    private static class InstanceHolder
    {
        private static AutoOrderExecutor instance = new AutoOrderExecutor();
    }

    /** 发送"申请接入坐席" */
    void sendRequestChat()
    {
        // msgid is the current millisecond clock reading written as a decimal string, so a reading
        // of 1234 gives "1234".
        long time = DevDateTool.CurrentTimeMillis.getInstance().now();
        Message m = new Message();
        m.setMsgType("requestchat");// 接入参数
        m.setFromUserName(UserProfile.getInstance().getUserPhoneNum());// 用户账号
        m.setChannelType(UserProfile.getInstance().getChannelType());
        m.setUserName(UserProfile.getInstance().getUserName());// 用户姓名
        m.setMsgid(String.valueOf(time));// 请求时间戳
        // Unlike joinroom and scan, requestchat carries business type, skill groups and business
        // id, but no room id or user data.
        m.setBizType(UserProfile.getInstance().getBizType());
        m.setSkillGroup(UserProfile.getInstance().getSkillGroup());// 技能组
        m.setSilentGroup(UserProfile.getInstance().getSilentGroup());// 静默技能组
        m.setTenantId(UserProfile.getInstance().getTenantId());
        m.setBizId(UserProfile.getInstance().getBizId());
        InnerWs.getInstance().sendMessage(m);
    }

    /** 发送"加入房间(会话)"指令 */
    void sendJoinRoom()
    {
        long time = DevDateTool.CurrentTimeMillis.getInstance().now();
        Message m = new Message();
        m.setMsgType("joinroom");// 接入参数
        m.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        m.setChannelType(UserProfile.getInstance().getChannelType());
        m.setUserName(UserProfile.getInstance().getUserName());
        m.setMsgid(String.valueOf(time));
        m.setTenantId(UserProfile.getInstance().getTenantId());
        // The room id is read from UserProfile here rather than passed in, so it must already be
        // stored there before joinroom is sent.
        m.setInteractionid(UserProfile.getInstance().getRoomId());
        m.setUserData(UserProfile.getInstance().getChatUserData());
        InnerWs.getInstance().sendMessage(m);
    }

    /** 发送"扫描通知"指令 */
    void sendScan()
    {
        long time = DevDateTool.CurrentTimeMillis.getInstance().now();
        Message m = new Message();
        // scan is filled with exactly the same fields as joinroom; only msgType differs.
        m.setMsgType("scan");// 接入参数
        m.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        m.setChannelType(UserProfile.getInstance().getChannelType());
        m.setUserName(UserProfile.getInstance().getUserName());
        m.setMsgid(String.valueOf(time));
        m.setTenantId(UserProfile.getInstance().getTenantId());
        m.setInteractionid(UserProfile.getInstance().getRoomId());
        m.setUserData(UserProfile.getInstance().getChatUserData());
        InnerWs.getInstance().sendMessage(m);
    }
}
