package com.belnoro.mobileagent.netwssdk.view.bean;

/**
 * The client of the current chat, as the ringing event names it.
 */
public class User extends BaseBean {
    private String fromuser;
    private String touser;
    private String username;
    private String channeltype;
    private String interactionid;
    private String chatMode;
    private String userid;
    private String bizType;
    private String tenantid;

    public void setFromuser(String fromuser) {
        this.fromuser = fromuser;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setChanneltype(String channeltype) {
        this.channeltype = channeltype;
    }

    public void setInteractionid(String interactionid) {
        this.interactionid = interactionid;
    }

    public void setChatMode(String chatMode) {
        this.chatMode = chatMode;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setTenantid(String tenantid) {
        this.tenantid = tenantid;
    }
}
