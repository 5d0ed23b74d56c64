/*
 * Holds one chat session's record: session, channel, agent and party identifiers, a nickname and a
 * list of message entries kept in list order. Each entry carries sender and receiver, message
 * type, content, creation time, location, media and publisher fields, plus a second content
 * string. The outer toString embeds the list, whose elements print through
 * ChatContentListBean.toString.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

import java.util.List;

public class HistoryChat {

    /**
     * sessionid, ani, dni and the other top-level identifiers are plain Strings, null until set.
     */
    private String sessionid;
    private String ani;
    private String dni;
    private String channeltype;
    private String agentid;
    private String nickname;
    private String thisdn;
    private String otherdn;
    /**
     * Null until set; getChatContentList returns the stored list itself, so appending through it
     * changes this object.
     */
    private List<ChatContentListBean> chatContentList;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getAni() {
        return ani;
    }

    public void setAni(String ani) {
        this.ani = ani;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(String channeltype) {
        this.channeltype = channeltype;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThisdn() {
        return thisdn;
    }

    public void setThisdn(String thisdn) {
        this.thisdn = thisdn;
    }

    public String getOtherdn() {
        return otherdn;
    }

    public void setOtherdn(String otherdn) {
        this.otherdn = otherdn;
    }

    public List<ChatContentListBean> getChatContentList() {
        return chatContentList;
    }

    public void setChatContentList(List<ChatContentListBean> chatContentList) {
        this.chatContentList = chatContentList;
    }

    /**
     * Prints every field, showing the list through List's own toString; a null list prints as
     * chatContentList=null and an empty one as chatContentList=[].
     */
    @Override
    public String toString() {
        return "HistoryChat{" +
                "sessionid='" + sessionid + '\'' +
                ", ani='" + ani + '\'' +
                ", dni='" + dni + '\'' +
                ", channeltype='" + channeltype + '\'' +
                ", agentid='" + agentid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", thisdn='" + thisdn + '\'' +
                ", otherdn='" + otherdn + '\'' +
                ", chatContentList=" + chatContentList +
                '}';
    }

    /**
     * Static nested message entry; most fields are Strings, while locationy, mediaid and publisher
     * are Object.
     */
    public static class ChatContentListBean {

        private String fromuser;
        private String touser;
        private String msgtype;
        private String content;
        /**
         * Creation time is kept as a String, so ordering entries by time needs parsing first.
         */
        private String createtime;
        /**
         * locationx is a String but its partner locationy is an Object, so the pair cannot be read
         * with one type.
         */
        private String locationx;
        private String channeltype;
        private Object locationy;
        private Object mediaid;
        private Object publisher;
        /**
         * A second text field kept alongside content; the two are set separately, and nothing here
         * derives one from the other.
         */
        private String contentNoFileName;
        /**
         * Has a getter and setter but is left out of toString.
         */
        private String nickname;

        /**
         * Quotes String fields and prints Object fields bare. Example: fromuser u1, msgtype text,
         * content hi and the rest unset gives ChatContentListBean{fromuser='u1', touser='null',
         * msgtype='text', content='hi', ..., locationy=null, ...}.
         */
        @Override
        public String toString() {
            return "ChatContentListBean{" +
                    "fromuser='" + fromuser + '\'' +
                    ", touser='" + touser + '\'' +
                    ", msgtype='" + msgtype + '\'' +
                    ", content='" + content + '\'' +
                    ", createtime='" + createtime + '\'' +
                    ", locationx='" + locationx + '\'' +
                    ", channeltype='" + channeltype + '\'' +
                    ", locationy=" + locationy +
                    ", mediaid=" + mediaid +
                    ", publisher=" + publisher +
                    ", contentNoFileName='" + contentNoFileName + '\'' +
                    '}';
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getContentNoFileName() {
            return contentNoFileName;
        }

        public void setContentNoFileName(String contentNoFileName) {
            this.contentNoFileName = contentNoFileName;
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

        public String getMsgtype() {
            return msgtype;
        }

        public void setMsgtype(String msgtype) {
            this.msgtype = msgtype;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getLocationx() {
            return locationx;
        }

        public void setLocationx(String locationx) {
            this.locationx = locationx;
        }

        public String getChanneltype() {
            return channeltype;
        }

        public void setChanneltype(String channeltype) {
            this.channeltype = channeltype;
        }

        public Object getLocationy() {
            return locationy;
        }

        public void setLocationy(Object locationy) {
            this.locationy = locationy;
        }

        public Object getMediaid() {
            return mediaid;
        }

        public void setMediaid(Object mediaid) {
            this.mediaid = mediaid;
        }

        public Object getPublisher() {
            return publisher;
        }

        public void setPublisher(Object publisher) {
            this.publisher = publisher;
        }
    }
}
