package com.belnoro.mobileagent.netwssdk.view.bean;

/**
 * One chat message as the agent side shows it.
 */
public class Message extends BaseBean {
    private long id;
    private int type;
    private String msgType;
    private String channelType;
    private String content;
    private String fromUserName;
    private String toUserName;
    private String userName;
    private String flag;
    private String source;
    private long createTime;
    private int messageState;

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }
}
