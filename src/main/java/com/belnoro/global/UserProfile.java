/*
 * Holds the current chat user's session data as one process-wide instance reached through
 * getInstance. Most fields are plain values behind accessors, but several getters fill in defaults
 * when the stored value is empty: an anonymous name, a random 11-letter phone number, the
 * "appchat" channel, and a created agent map or chat data object. The toUserName map collects the
 * agents of the current conversation, and clearToUserName keeps its first agent id for evaluation
 * before emptying it. cleanInfo resets the login-related fields, and initOk launches the chat
 * screen.
 */
package com.belnoro.global;

import android.content.Intent;
import android.support.annotation.Keep;

import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevRandomTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.entity.ChatUserData;
import com.belnoro.global.entity.RtcUserData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * description ：用户信息
 */
@Keep
public final class UserProfile {
    private String userName = "", userPhoneNum = "";
    private String tenantId = "", userEmail = "";
    private String bizType = "";
    private String bizId = "";
    /**
     * Maps agent id to agent name in insertion order; it stays null until a getter or setter first
     * needs it, so read it through getToUserName.
     */
    private LinkedHashMap<String, String> toUserName;
    private String channelType = "appchat";
    /**
     * 跳转人机用的规则
     */
    private String rules4client;

    /**
     * 登陆时选用分组
     */
    private String skillGroup = "";

    /**
     * 0.游客\1.注册用户\2.VIP\3.黑名单
     */
    private int clientLevel = 1;
    //单聊坐席id
    private String appointedAgentId;
    //评价时坐席id
    private String agentIdForEvaluation;

    private String personalAgent;
    /**
     * 1.安卓  2 .苹果  3. 网页
     */
    private int platformType = 1;

    /**
     * 用户部门
     */
    private String dept = "";

    private String roomId = "";

    /**
     * 静默分组
     */
    private String silentGroup = "";

    /**
     * 1元机器人appId
     */
    private String appId = "";

    private ChatUserData chatUserData;
    private RtcUserData rtcUserData;
    private boolean isScan = false;
    private UserProfile() {
    }

    public String getRules4client() {
        return rules4client;
    }

    public void setRules4client(String rules4client) {
        this.rules4client = rules4client;
    }

    /**
     * The JVM initializes this nested class, and so builds the single instance, only when
     * getInstance first touches it; class initialization is serialized, so racing threads still
     * get one object.
     */
    private static class InstanceHolder {
        private static UserProfile instance = new UserProfile();
    }

    public static UserProfile getInstance() {
        return InstanceHolder.instance;
    }

    public String getUserName() {
        // An empty or null name is reported as a fixed anonymous-user placeholder, but the field
        // is left unchanged, so toString still shows the empty value.
        return DevStringTool.isEmpty(userName) ? "匿名用户" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoneNum() {
        if (DevStringTool.isEmpty(userPhoneNum)) {
            // Generates an 11-letter random value once and stores it, so later calls return the
            // same string until setUserPhoneNum or cleanInfo replaces it.
            userPhoneNum = DevRandomTool.getRandomLetters(11);
            return userPhoneNum;
        }
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    /**
     * Returns the field itself, creating it on first use, so entries a caller adds here are seen
     * by clearToUserName and toString.
     */
    public LinkedHashMap<String, String> getToUserName() {
        if (DevObjectTool.isEmpty(toUserName)) {
            toUserName = new LinkedHashMap<>();
        }
        return toUserName;
    }

    public void setToUserName(String agentId, String agentName) {
        if (DevObjectTool.isEmpty(toUserName)) {
            toUserName = new LinkedHashMap<>();
        }
        // Id and name must both be non-null and non-empty, otherwise the call only ensures the map
        // exists; a repeated agentId replaces the name but keeps its original position, which
        // decides what clearToUserName picks.
        if (!DevObjectTool.isEmpty(agentId) && !DevStringTool.isEmpty(agentId) && !DevObjectTool.isEmpty(agentName) && !DevStringTool.isEmpty(agentName)) {
            toUserName.put(agentId, agentName);
        }
    }

    /**
     * 清除 to_list 并且 备份该对话agentId   用于评价使用；
     */
    public void clearToUserName() {
        if (DevObjectTool.isNotEmpty(toUserName)) {
            // Only the first key is taken: with agents a then b added in that order,
            // agentIdForEvaluation becomes a. A null or empty map leaves the earlier backup
            // unchanged.
            Iterator<Map.Entry<String, String>> it = toUserName.entrySet().iterator();
            while (it.hasNext()) {
                agentIdForEvaluation = it.next().getKey();
                break;
            }
            toUserName.clear();
        }
    }

    public String getAgentIdForEvaluation() {
        return agentIdForEvaluation;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getChannelType() {
        // An empty or null value set through setChannelType is replaced with the default and
        // written back, so this getter never returns an empty channel.
        if (DevStringTool.isEmpty(channelType)) {
            channelType = "appchat";
        }
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public int getClientLevel() {
        return clientLevel;
    }

    public void setClientLevel(int clientLevel) {
        this.clientLevel = clientLevel;
    }

    public String getSilentGroup() {
        return silentGroup;
    }

    public void setSilentGroup(String silentGroup) {
        this.silentGroup = silentGroup;
    }

    public String getSkillGroup() {
        return skillGroup;
    }

    public void setSkillGroup(String skillGroup) {
        this.skillGroup = skillGroup;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public ChatUserData getChatUserData() {
        // Creates an empty ChatUserData on first access so callers can fill it without a null
        // check; setChatUserData(null) makes the next call create a fresh one.
        if (DevObjectTool.isEmpty(chatUserData)) {
            chatUserData = new ChatUserData();
        }
        return chatUserData;
    }

    public void setChatUserData(ChatUserData chatUserData) {
        this.chatUserData = chatUserData;
    }

    public RtcUserData getRtcUserData() {
        return rtcUserData;
    }

    public void setRtcUserData(RtcUserData rtcUserData) {
        this.rtcUserData = rtcUserData;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isScan() {
        return isScan;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }

    public String getAppointedAgentId() {
        return appointedAgentId;
    }

    public void setAppointedAgentId(String appointedAgentId) {
        this.appointedAgentId = appointedAgentId;
    }

    public String getPersonalAgent() {
        return personalAgent;
    }

    public void setPersonalAgent(String personalAgent) {
        this.personalAgent = personalAgent;
    }

    @Override
    public String toString() {
        // Prints only the number of agents in toUserName, not their ids or names, and leaves out
        // fields such as bizId, dept and appId.
        return "UserProfile{" +
                "userName='" + userName + '\'' +
                ", userPhoneNum='" + userPhoneNum + '\'' +
                ", toUserName='" + (toUserName == null ? 0 : toUserName.size()) + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", bizType='" + bizType + '\'' +
                ", channelType='" + channelType + '\'' +
                ", clientLevel=" + clientLevel +
                ", silentGroup='" + silentGroup + '\'' +
                ", skillGroup='" + skillGroup + '\'' +
                ", roomId='" + roomId + '\'' +
                '}';
    }

    public void initOk() {
        // The action is the process name plus ".chat", so a process named com.example.app gives
        // com.example.app.chat; the package restriction keeps resolution inside this app, and the
        // launch goes through the activity DevToolsManager reports as topmost.
        String process = DevToolsManager.getContext().getApplicationInfo().processName;
        Intent intent = new Intent();
        intent.setPackage(DevToolsManager.getContext().getPackageName());
        intent.setAction(process + ".chat");
        DevToolsManager.getTopActivity().startActivity(intent);
    }

    /**
     * 清除用户数据
     */
    public void cleanInfo() {
        // rules4client, appointedAgentId, agentIdForEvaluation, personalAgent, platformType, dept,
        // appId, the chat and RTC data and the scan flag are not reset here; toUserName is emptied
        // in place, so a reference obtained earlier from getToUserName sees the change.
        userName = "";
        userPhoneNum = "";
        if (DevObjectTool.isNotEmpty(toUserName)) {
            toUserName.clear();
        }
        tenantId = "";
        userEmail = "";
        bizType = "";
        bizId = "";
        channelType = "appchat";
        //0.游客\1.注册用户\2.VIP\3.黑名单
        clientLevel = -1;

        silentGroup = "";
        skillGroup = "";
        roomId = "";
    }
}
