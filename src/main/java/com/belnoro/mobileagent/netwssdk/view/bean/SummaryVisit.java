/*
 * Holds one visit summary as mutable fields, with a single derived value: setting
 * establishedtimestamp also recomputes monthDes through DateTimeUtil.getMonthDes. A later
 * setMonthDes call overrides that result until the next setEstablishedtimestamp call overwrites it
 * again, so the order of the two calls decides which value is kept.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

import com.belnoro.mobileagent.netwssdk.view.utils.DateTimeUtil;

public class SummaryVisit {

    private Object busitype;
    private String agentid;
    /**
     * Declared as Object, so it may hold a Boolean, a String or null; check its type before
     * treating it as a flag.
     */
    private Object handled;  // true false
    private String sessionid;
    private String channeltype;
    private String ani;
    private String dnis;
    private String releasedtimestamp;
    /**
     * An unset direction reads as 0, which cannot be told apart from an explicit 0.
     */
    private int direction;//呼叫方向
    private String establishedtimestamp;
    private String monthDes;

    public String getEstablishedtimestamp() {
        return establishedtimestamp;
    }

    public void setEstablishedtimestamp(String establishedtimestamp) {
        this.establishedtimestamp = establishedtimestamp;
        // The timestamp is assigned before this call, so if getMonthDes throws,
        // establishedtimestamp is already updated while monthDes keeps its old value.
        // setReleasedtimestamp never touches monthDes.
        this.monthDes = DateTimeUtil.getMonthDes(establishedtimestamp);
    }

    public String getMonthDes() {
        return monthDes;
    }

    public void setMonthDes(String monthDes) {
        this.monthDes = monthDes;
    }

    public Object getBusitype() {
        return busitype;
    }

    public void setBusitype(Object busitype) {
        this.busitype = busitype;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public Object getHandled() {
        return handled;
    }

    public void setHandled(Object handled) {
        this.handled = handled;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(String channeltype) {
        this.channeltype = channeltype;

    }

    public String getAni() {
        return ani;
    }

    public void setAni(String ani) {
        this.ani = ani;
    }

    public String getDnis() {
        return dnis;
    }

    public void setDnis(String dnis) {
        this.dnis = dnis;
    }

    public String getReleasedtimestamp() {
        return releasedtimestamp;
    }

    public void setReleasedtimestamp(String releasedtimestamp) {
        this.releasedtimestamp = releasedtimestamp;

    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
