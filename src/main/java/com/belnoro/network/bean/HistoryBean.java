/*
 * Holds a chat history response: an int retCode and msg text wrapping a DataBean, which pairs a
 * total count with a list of ChatHistoriesBean messages. Each message record carries sender and
 * receiver, time fields, the session, and the content with its type, plus many untyped fields. All
 * classes are plain mutable holders with getter/setter pairs and no logic; every field stays null
 * or zero until set.
 */
package com.belnoro.network.bean;

import java.util.List;

public class HistoryBean {

    /**
     * Primitive int, so it reads 0 when never set, which looks the same as a returned value of 0.
     */
    private int retCode;
    private String msg;
    /**
     * Null until setData is called, so callers must check it before reading total or
     * chatHistories.
     */
    private DataBean data;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * total is stored separately from chatHistories; nothing here keeps it equal to the list
         * size, so the two can differ.
         */
        private int total;
        /**
         * Null until set; getChatHistories returns the stored reference, so edits through it
         * change this record.
         */
        private List<ChatHistoriesBean> chatHistories;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ChatHistoriesBean> getChatHistories() {
            return chatHistories;
        }

        public void setChatHistories(List<ChatHistoriesBean> chatHistories) {
            this.chatHistories = chatHistories;
        }

        /**
         * One message record. Its time values createtime and datatimestamp are Strings kept as
         * given with no parsing, so ordering or comparing them needs a conversion first.
         */
        public static class ChatHistoriesBean {

            private String fromuser;
            private String touser;
            private String createtime;
            private String nickname;
            private String sessionid;
            private String content;
            private String msgtype;
            private String channeltype;
            /**
             * The fields from thisdn through userdata are typed Object, apart from dbid and
             * datatimestamp, and accept any value; callers must check the type and cast before
             * using one.
             */
            private Object thisdn;
            private Object otherdn;
            private Object ani;
            private Object dnis;
            private Object publisher;
            private Object agentid;
            /**
             * dbid is a String among Object-typed neighbours, so it can be read without a cast.
             */
            private String dbid;
            private Object mediaid;
            private String datatimestamp;
            private Object locationx;
            private Object locationy;
            private Object eventkey;
            /**
             * establishedtimestamp and releasedtimestamp are Object, unlike the String
             * datatimestamp, so their form depends on what was stored.
             */
            private Object establishedtimestamp;
            private Object releasedtimestamp;
            /**
             * fileName is typed Object, not String, so reading it as text needs a cast or
             * toString, and calling toString on a null value throws.
             */
            private Object fileName;
            private Object userdata;

            public Object getEventkey() {
                return eventkey;
            }

            public void setEventkey(Object eventkey) {
                this.eventkey = eventkey;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getFromuser() {
                return fromuser;
            }

            public void setFromuser(String fromuser) {
                this.fromuser = fromuser;
            }

            public String getTouser() {
                return touser;
            }

            public void setTouser(String touser) {
                this.touser = touser;
            }

            public Object getLocationx() {
                return locationx;
            }

            public void setLocationx(Object locationx) {
                this.locationx = locationx;
            }

            public Object getLocationy() {
                return locationy;
            }

            public void setLocationy(Object locationy) {
                this.locationy = locationy;
            }

            public Object getDnis() {
                return dnis;
            }

            public void setDnis(Object dnis) {
                this.dnis = dnis;
            }

            /**
             * Returns the stored content unchanged; nothing here decodes or trims it according to
             * msgtype.
             */
            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public Object getOtherdn() {
                return otherdn;
            }

            public void setOtherdn(Object otherdn) {
                this.otherdn = otherdn;
            }

            public Object getAni() {
                return ani;
            }

            public void setAni(Object ani) {
                this.ani = ani;
            }

            public String getChanneltype() {
                return channeltype;
            }

            public void setChanneltype(String channeltype) {
                this.channeltype = channeltype;
            }

            public String getMsgtype() {
                return msgtype;
            }

            public void setMsgtype(String msgtype) {
                this.msgtype = msgtype;
            }

            public String getSessionid() {
                return sessionid;
            }

            public void setSessionid(String sessionid) {
                this.sessionid = sessionid;
            }

            public Object getThisdn() {
                return thisdn;
            }

            public void setThisdn(Object thisdn) {
                this.thisdn = thisdn;
            }

            public Object getPublisher() {
                return publisher;
            }

            public void setPublisher(Object publisher) {
                this.publisher = publisher;
            }

            public Object getAgentid() {
                return agentid;
            }

            public void setAgentid(Object agentid) {
                this.agentid = agentid;
            }

            /**
             * Returns the raw String; a null result means no value was set.
             */
            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getDbid() {
                return dbid;
            }

            public void setDbid(String dbid) {
                this.dbid = dbid;
            }

            public Object getMediaid() {
                return mediaid;
            }

            public void setMediaid(Object mediaid) {
                this.mediaid = mediaid;
            }

            public String getDatatimestamp() {
                return datatimestamp;
            }

            public void setDatatimestamp(String datatimestamp) {
                this.datatimestamp = datatimestamp;
            }

            public Object getUserdata() {
                return userdata;
            }

            public void setUserdata(Object userdata) {
                this.userdata = userdata;
            }



            public Object getEstablishedtimestamp() {
                return establishedtimestamp;
            }

            public void setEstablishedtimestamp(Object establishedtimestamp) {
                this.establishedtimestamp = establishedtimestamp;
            }

            public Object getReleasedtimestamp() {
                return releasedtimestamp;
            }

            public void setReleasedtimestamp(Object releasedtimestamp) {
                this.releasedtimestamp = releasedtimestamp;
            }

            /**
             * Returns the stored Object, which may be null, so check it before calling any method
             * on it.
             */
            public Object getFileName() {
                return fileName;
            }

            public void setFileName(Object fileName) {
                this.fileName = fileName;
            }
        }
    }
}
