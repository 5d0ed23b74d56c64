/*
 * Holds a history result: an integer total, a condition string and a list of per-session entries.
 * Each entry records direction, agent, customer, a handled flag, session and channel identifiers,
 * ani and dnis strings, a handle time and several timestamps kept as strings. Nothing here counts,
 * sorts or filters; total and the list are set independently.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

import java.util.List;

public class AgentServerHistory {

    /**
     * Set on its own, so it may differ from sessionList.size(); it reads 0 when unset.
     */
    private int total;
    private String historyCondition;
    /**
     * Null, not empty, until set; getSessionList returns the stored list itself, so callers
     * iterating it must check for null.
     */
    private List<SessionListBean> sessionList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getHistoryCondition() {
        return historyCondition;
    }

    public void setHistoryCondition(String historyCondition) {
        this.historyCondition = historyCondition;
    }

    public List<SessionListBean> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<SessionListBean> sessionList) {
        this.sessionList = sessionList;
    }

    /**
     * Static nested entry class; its fields mix String, int and Object types, each with a plain
     * getter and setter.
     */
    public static class SessionListBean {

        /**
         * direction and handled are ints that default to 0 when unset.
         */
        private int direction;
        private String agentid;
        /**
         * agentName, customerNum and customerName are Object-typed and hold whatever value is
         * assigned.
         */
        private Object agentName;
        private Object customerNum;
        private Object customerName;
        private int handled;
        private String sessionid;
        private String channeltype;
        private String ani;
        private String dnis;
        /**
         * Timestamps here and below are Strings, so ordering or arithmetic needs parsing first; an
         * unset one is null.
         */
        private String releasedtimestamp;
        /**
         * The only initialised field: a new entry whose setter is never called returns "0" from
         * getHandletime instead of null, and a later setHandletime(null) replaces it with null.
         */
        private String handletime = "0";

    private String establishedtimestamp;
    private Object busitype;

        private String ringdialtimestamp;

        public String getEstablishedtimestamp() {
            return establishedtimestamp;
        }

        public void setEstablishedtimestamp(String establishedtimestamp) {
            this.establishedtimestamp = establishedtimestamp;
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
        public Object getAgentName() {
            return agentName;
        }

        public void setAgentName(Object agentName) {
            this.agentName = agentName;
        }

        public Object getCustomerNum() {
            return customerNum;
        }

        public void setCustomerNum(Object customerNum) {
            this.customerNum = customerNum;
        }

        public Object getCustomerName() {
            return customerName;
        }

        public void setCustomerName(Object customerName) {
            this.customerName = customerName;
        }

        public int getHandled() {
            return handled;
        }

        public void setHandled(int handled) {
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

        public String getHandletime() {
            return handletime;
        }

        public void setHandletime(String handletime) {
            this.handletime = handletime;
        }

        public String getRingdialtimestamp() {
            return ringdialtimestamp;
        }

        public void setRingdialtimestamp(String ringdialtimestamp) {
            this.ringdialtimestamp = ringdialtimestamp;
        }
    }
}
