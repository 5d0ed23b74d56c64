/*
 * Carries an event message about an agent: message id, event name, agent id and a nested
 * per-channel status, plus the string retCode and msg inherited from BaseBean. All fields are
 * plain get/set pairs with no validation, so null and unrecognised values pass through unchanged.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

public class AgentStatusChanged extends BaseBean {

    private String msgid;
    private String event;
    private String agentid;
    private AgentstatusBean agentstatus;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public AgentstatusBean getAgentstatus() {
        return agentstatus;
    }

    public void setAgentstatus(AgentstatusBean agentstatus) {
        this.agentstatus = agentstatus;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    /**
     * Three independent int slots, one each for wechat, appchat and webchat; a slot never set
     * reads 0, which looks the same as an explicit 0.
     */
    public static class AgentstatusBean {

        private int wechat;
        private int appchat;
        private int webchat;

        public int getWechat() {
            return wechat;
        }

        public void setWechat(int wechat) {
            this.wechat = wechat;
        }

        public int getAppchat() {
            return appchat;
        }

        public void setAppchat(int appchat) {
            this.appchat = appchat;
        }

        public int getWebchat() {
            return webchat;
        }

        public void setWebchat(int webchat) {
            this.webchat = webchat;
        }
    }


}
