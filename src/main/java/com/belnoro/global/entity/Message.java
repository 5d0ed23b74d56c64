/*
 * Models one chat message with its addressing, tenant and contact strings, plus the extra lists
 * and robot answer data some messages carry. It implements Android's Parcelable: writeToParcel
 * writes 34 values in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Ten fields are not part of that stream: the four
 * lists, robotUserData, ChatMode, robotEvaluation, AgentId, bizId and fileChannel. A copy rebuilt
 * from a Parcel holds their declared defaults. Several values have two accessor spellings that
 * reach the same field.
 */
package com.belnoro.global.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息内容的属性和用户的属性
 */
@Keep
public final class Message implements Parcelable, Cloneable {

    private String ToUserName;
    private String FromUserName;
    private String Source;
    private String TenantId;
    private String Phone;
    private String Email;
    private String userName;
    private String AgentId;
    /**
     * The list fields here and relatedQuestion hold whatever references the setters were given,
     * and none of them is written to the Parcel.
     */
    private List<HotKnowledge.DataBean.ListDataBean> hotKnowledge;
    private List<SkillGroupResponse.DataBean> skillGroupList;
    private ArrayList<TopBusinessResponse.DataBean.ListDataBean> topList;
    private String BizType;
    /**
     * bizId, CreateTime, Content and EnableVideo start as empty strings, and ChannelType and
     * fileChannel start with preset words, so a message from the no-argument constructor has no
     * null in these until a setter stores one. The Parcel constructor replaces CreateTime,
     * Content, EnableVideo and ChannelType with whatever was written, null included, while bizId
     * and fileChannel keep their defaults.
     */
    private String bizId = "";
    private String CreateTime = "";
    private String MsgType;
    private String fileLocation;
    private String ChannelType = "appchat";
    private String Content = "";
    private String EnableVideo = "";
    private String MsgId;
    private String InteractionId;
    private String SkillGroup;
    private String SilentGroup;
    private String fileChannel = "h5";
    private ChatUserData UserData;
    /**
     * Parceled with writeLong and readLong, so the full 64-bit value survives the round trip.
     */
    private long voiceTime;
    private int messageStatus;
    private boolean isShowTime;
    private String ClientLevel;
    private boolean freelink;
    private boolean msgreaded;
    private String issilentagent;
    private int robotEvaluation;//机器人评价 0-未评价，1-满意。2-一般,3-之前其他原因未评价,4-不满意
    /**
     * 0-text,1-image,2-video（3-text）
     */
    private int ChatMode = 0;
    private int msgLayoutType;
    private String filename;
    private String publisher;
    private int robotrestype;
    private ArrayList<String> relatedQuestion;
    private RobotUserData robotUserData;
    private int pos;
    private int waitingcalls;
    /**
     * A single raw byte, written and read unchanged, unlike the boolean fields, which are encoded
     * as 1 or 0.
     */
    private byte rtcInviteClickedResult;
    private String rules4client;

    /**
     * Leaves every field at its declared default: empty strings where "" is set, appchat and h5
     * for the two channel fields, and zero, false or null for the rest.
     */
    public Message() {

    }

    /**
     * Reads the 34 values in exactly the order writeToParcel writes them. A field added, dropped
     * or moved in one method but not the other shifts every later read; for example, an extra
     * string written before voiceTime would make readLong consume that string's bytes. Field
     * initializers run before this body, so the ten unparceled fields get their declared defaults.
     */
    protected Message(Parcel in) {
        ToUserName = in.readString();
        FromUserName = in.readString();
        Source = in.readString();
        TenantId = in.readString();
        Phone = in.readString();
        Email = in.readString();
        userName = in.readString();
        BizType = in.readString();
        CreateTime = in.readString();
        MsgType = in.readString();
        // The appchat default from the field initializer is replaced here by whatever was written,
        // including null.
        ChannelType = in.readString();
        Content = in.readString();
        fileLocation = in.readString();
        EnableVideo = in.readString();
        voiceTime = in.readLong();
        InteractionId = in.readString();
        MsgId = in.readString();
        SkillGroup = in.readString();
        SilentGroup = in.readString();
        messageStatus = in.readInt();
        // ChatUserData's class loader is passed so the nested object can be rebuilt; this, like
        // writeParcelable below, needs ChatUserData to implement Parcelable.
        UserData = in.readParcelable(ChatUserData.class.getClassLoader());
        // Any nonzero byte reads back as true; writeToParcel writes only 1 or 0.
        isShowTime = in.readByte() != 0;
        msgreaded = in.readByte() != 0;

        msgLayoutType = in.readInt();
        filename = in.readString();
        ClientLevel = in.readString();
        // freelink uses the same 1/0 byte encoding as the two flags above.
        freelink = in.readByte() != 0;
        issilentagent = in.readString();
        publisher = in.readString();
        robotrestype = in.readInt();
        pos = in.readInt();
        waitingcalls = in.readInt();
        // Read back as the raw byte written, with no mapping to true or false.
        rtcInviteClickedResult = in.readByte();
        rules4client = in.readString();
    }


    public String getToUserName() {
        return this.ToUserName;
    }


    /**
     * Writes the same ToUserName field as setToUserName; the two setters are interchangeable.
     */
    public void setTouser(String user) {
        this.ToUserName = user;
    }

    public String getFromUserName() {
        return this.FromUserName;
    }

    public void setFromUserName(String FromUserName) {
        this.FromUserName = FromUserName;
    }

    public String getSource() {
        return this.Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    public String getTenantId() {
        return this.TenantId;
    }

    public void setTenantId(String tenantId) {
        this.TenantId = tenantId;
    }

    public String getPhone() {
        return this.Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getEmail() {
        return this.Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }


    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBizType() {
        return this.BizType;
    }

    public String getRules4client() {
        return rules4client;
    }

    public void setRules4client(String rules4client) {
        this.rules4client = rules4client;
    }

    public void setBizType(String bizType) {
        this.BizType = bizType;
    }

    public String getBizId() {
        return this.bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getCreateTime() {
        return this.CreateTime;
    }

    /**
     * Same field as setCreateTime below; either spelling sets CreateTime.
     */
    public void setCreatetime(String createtime) {
        this.CreateTime = createtime;
    }

    /**
     * Returns the same MsgType field as getMsgType.
     */
    public String getMsgtype() {
        return this.MsgType;
    }

    public void setMsgType(String msgType) {
        this.MsgType = msgType;
    }

    public String getChannelType() {
        return this.ChannelType;
    }

    public void setChannelType(String channelType) {
        this.ChannelType = channelType;
    }

    public String getContent() {
        return this.Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getFileLocation() {
        return this.fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public String getEnableVideo() {
        return this.EnableVideo;
    }

    public void setEnableVideo(String enableVideo) {
        this.EnableVideo = enableVideo;
    }

    public long getVoiceTime() {
        return this.voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getInteractionid() {
        return this.InteractionId;
    }

    public void setInteractionid(String interactionid) {
        this.InteractionId = interactionid;
    }


    /**
     * Same field as getMsgId and setMsgId further down.
     */
    public String getMsgid() {
        return this.MsgId;
    }

    public void setMsgid(String msgid) {
        this.MsgId = msgid;
    }

    public String getSkillGroup() {
        return this.SkillGroup;
    }

    public void setSkillGroup(String skillGroup) {
        this.SkillGroup = skillGroup;
    }

    public String getSilentGroup() {
        return this.SilentGroup;
    }

    public void setSilentGroup(String silentGroup) {
        this.SilentGroup = silentGroup;
    }


    public int getMessageStatus() {
        return this.messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    /**
     * Returns the same UserData object as getUserdata; setUserData and setUserdata likewise share
     * one field.
     */
    public ChatUserData getUserData() {
        return this.UserData;
    }

    public void setUserData(ChatUserData userData) {
        this.UserData = userData;
    }

    public boolean isShowTime() {
        return this.isShowTime;
    }

    public void setShowTime(boolean showTime) {
        this.isShowTime = showTime;
    }

    public int getMsgLayoutType() {
        return this.msgLayoutType;
    }

    public void setMsgLayoutType(int msgLayoutType) {
        this.msgLayoutType = msgLayoutType;
    }


    public void setToUserName(String ToUserName) {
        this.ToUserName = ToUserName;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getMsgType() {
        return this.MsgType;
    }

    public String getMsgId() {
        return this.MsgId;
    }

    public void setMsgId(String MsgId) {
        this.MsgId = MsgId;
    }

    public ChatUserData getUserdata() {
        return this.UserData;
    }

    public void setUserdata(ChatUserData userdata) {
        this.UserData = userdata;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }


    /**
     * Also reachable as setClientlevel; both assign ClientLevel.
     */
    public void setClientLevel(String ClientLevel) {
        this.ClientLevel = ClientLevel;
    }


    /**
     * Android looks up this static field to rebuild messages from a Parcel; createFromParcel hands
     * the Parcel to the protected constructor, which does all the reading.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null, for the caller to
            // fill.
            return new Message[size];
        }
    };

    /**
     * Returns the one shared static CREATOR instance on every call.
     */
    public static Creator<Message> getCREATOR() {
        return CREATOR;
    }

    public String getClientLevel() {
        return ClientLevel;
    }

    /**
     * Alias of setClientLevel above.
     */
    public void setClientlevel(String clientlevel) {
        this.ClientLevel = clientlevel;
    }

    public boolean isFreelink() {
        return freelink;
    }

    public void setFreelink(boolean freelink) {
        this.freelink = freelink;
    }

    public String getIssilentagent() {
        return issilentagent;
    }

    public void setIssilentagent(String issilentagent) {
        this.issilentagent = issilentagent;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }


    public int getRobotrestype() {
        return robotrestype;
    }

    public void setRobotrestype(int robotrestype) {
        this.robotrestype = robotrestype;
    }


    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this message;
     * it is null until setRelatedQuestion is called and does not cross a Parcel.
     */
    public ArrayList<String> getRelatedQuestion() {
        return relatedQuestion;
    }

    public void setRelatedQuestion(ArrayList<String> relatedQuestion) {
        this.relatedQuestion = relatedQuestion;
    }

    public RobotUserData getRobotUserData() {
        return robotUserData;
    }

    public void setRobotUserData(RobotUserData robotUserData) {
        this.robotUserData = robotUserData;
    }


    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getWaitingcalls() {
        return waitingcalls;
    }

    public void setWaitingcalls(int waitingcalls) {
        this.waitingcalls = waitingcalls;
    }

    public byte getRtcInviteClickedResult() {
        return rtcInviteClickedResult;
    }

    public void setRtcInviteClickedResult(byte rtcInviteClickedResult) {
        this.rtcInviteClickedResult = rtcInviteClickedResult;
    }

    public boolean isMsgreaded() {
        return msgreaded;
    }

    public void setMsgreaded(boolean msgreaded) {
        this.msgreaded = msgreaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public List<HotKnowledge.DataBean.ListDataBean> getHotKnowledge() {
        return hotKnowledge;
    }

    public void setHotKnowledge(List<HotKnowledge.DataBean.ListDataBean> hotKnowledge) {
        this.hotKnowledge = hotKnowledge;
    }

    public List<SkillGroupResponse.DataBean> getSkillGroupList() {
        return skillGroupList;
    }

    public void setSkillGroupList(List<SkillGroupResponse.DataBean> skillGroupList) {
        this.skillGroupList = skillGroupList;
    }

    /**
     * ChatMode is not written to the Parcel, so a message rebuilt from one always reads 0 here.
     */
    public int getChatMode() {
        return ChatMode;
    }

    public void setChatMode(int chatMode) {
        ChatMode = chatMode;
    }

    public String getAgentId() {
        return AgentId;
    }

    public void setAgentId(String agentId) {
        AgentId = agentId;
    }

    public ArrayList<TopBusinessResponse.DataBean.ListDataBean> getTopList() {
        return topList;
    }

    public void setTopList(ArrayList<TopBusinessResponse.DataBean.ListDataBean> topList) {
        this.topList = topList;
    }


    /**
     * robotEvaluation is also left out of the Parcel, so after unparceling it is 0 whatever was
     * set before.
     */
    public int getRobotEvaluation() {
        return robotEvaluation;
    }

    public void setRobotEvaluation(int robotEvaluation) {
        this.robotEvaluation = robotEvaluation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ToUserName);
        dest.writeString(FromUserName);
        dest.writeString(Source);
        dest.writeString(TenantId);
        dest.writeString(Phone);
        dest.writeString(Email);
        dest.writeString(userName);
        dest.writeString(BizType);
        dest.writeString(CreateTime);
        dest.writeString(MsgType);
        dest.writeString(ChannelType);
        dest.writeString(Content);
        dest.writeString(fileLocation);
        dest.writeString(EnableVideo);
        dest.writeLong(voiceTime);
        dest.writeString(InteractionId);
        dest.writeString(MsgId);
        dest.writeString(SkillGroup);
        dest.writeString(SilentGroup);
        dest.writeInt(messageStatus);
        // The caller's flags are passed on, so UserData is written under the same rules as this
        // message.
        dest.writeParcelable(UserData, flags);
        // Booleans go out as one byte each, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (isShowTime ? 1 : 0));
        dest.writeByte((byte) (msgreaded ? 1 : 0));
        dest.writeInt(msgLayoutType);
        dest.writeString(filename);
        dest.writeString(ClientLevel);
        dest.writeByte((byte) (freelink ? 1 : 0));
        dest.writeString(issilentagent);
        dest.writeString(publisher);
        dest.writeInt(robotrestype);
        dest.writeInt(pos);
        dest.writeInt(waitingcalls);
        // Written as the raw byte, so all 256 values come back unchanged.
        dest.writeByte(rtcInviteClickedResult);
        // rules4client is last in the stream, so a field appended after it must also be read last
        // in the Parcel constructor.
        dest.writeString(rules4client);
    }

    /**
     * Holds the fields of a robot reply as plain getters and setters. It is not Parcelable, and
     * Message leaves it out of its parcel, so it exists only in memory alongside the message
     * object.
     */
    public static class RobotUserData {

        private int id;
        private int highLight;
        private String raw_query;
        private String search_id;
        private int class2Id;
        private String class1Name;
        private String answerType;
        private String answer;
        private String class2Name;
        private String sensitive_hit;
        private int class1Id;
        private String answer_type;
        private String sessionId;
        private int docid;
        private int Showevaluate;
        private int type;
        private boolean is_many_answer;
        private String msg;
        private String corre_water_feedback;
        /**
         * Declared with a wildcard, so callers can read elements only as Object, and the setter
         * accepts a list of any element type.
         */
        private List<?> questionList;
        private String faq;
        private String showTable;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCorre_water_feedback() {
            return corre_water_feedback;
        }

        public void setCorre_water_feedback(String corre_water_feedback) {
            this.corre_water_feedback = corre_water_feedback;
        }

        public String getClass2Name() {
            return class2Name;
        }

        public void setClass2Name(String class2Name) {
            this.class2Name = class2Name;
        }

        public int getDocid() {
            return docid;
        }

        public void setDocid(int docid) {
            this.docid = docid;
        }

        public String getAnswerType() {
            return answerType;
        }

        public void setAnswerType(String answerType) {
            this.answerType = answerType;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isIs_many_answer() {
            return is_many_answer;
        }

        public void setIs_many_answer(boolean is_many_answer) {
            this.is_many_answer = is_many_answer;
        }

        public String getRaw_query() {
            return raw_query;
        }

        public void setRaw_query(String raw_query) {
            this.raw_query = raw_query;
        }

        public String getSearch_id() {
            return search_id;
        }

        public void setSearch_id(String search_id) {
            this.search_id = search_id;
        }

        public int getClass2Id() {
            return class2Id;
        }

        public void setClass2Id(int class2Id) {
            this.class2Id = class2Id;
        }

        public int getClass1Id() {
            return class1Id;
        }

        public void setClass1Id(int class1Id) {
            this.class1Id = class1Id;
        }

        public String getAnswer_type() {
            return answer_type;
        }

        public void setAnswer_type(String answer_type) {
            this.answer_type = answer_type;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getHighLight() {
            return highLight;
        }

        public void setHighLight(int highLight) {
            this.highLight = highLight;
        }

        public String getFaq() {
            return faq;
        }

        public void setFaq(String faq) {
            this.faq = faq;
        }

        public String getShowTable() {
            return showTable;
        }

        public void setShowTable(String showTable) {
            this.showTable = showTable;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShowevaluate() {
            return Showevaluate;
        }

        public void setShowevaluate(int showevaluate) {
            this.Showevaluate = showevaluate;
        }

        public String getClass1Name() {
            return class1Name;
        }

        public void setClass1Name(String class1Name) {
            this.class1Name = class1Name;
        }

        public String getSensitive_hit() {
            return sensitive_hit;
        }

        public void setSensitive_hit(String sensitive_hit) {
            this.sensitive_hit = sensitive_hit;
        }

        public List<?> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<?> questionList) {
            this.questionList = questionList;
        }
    }
}
