/*
 * Holds a response envelope with a numeric code, status and message text, two untyped fields and a
 * list of DataBean records. Each DataBean carries one app/channel configuration and its own list
 * of ChildrenBean entries. Every class here is a plain mutable holder: private fields behind
 * getter/setter pairs, with no checks or logic between them. Only robotName and enableRobot in
 * DataBean start with a value; every other field stays null or zero until a setter fills it.
 */
package com.belnoro.network.bean;

import java.util.List;

public class ChannelParamsResponse {

    /**
     * An int, so it reads 0 when never set, which looks the same as a set value of 0.
     */
    private int code;
    private String status;
    private String message;
    /**
     * traceID and attach are typed Object, so they accept any value; callers must check the type
     * and cast before using either as anything specific.
     */
    private Object traceID;
    private Object attach;
    /**
     * Stays null until setData is called, so code reading getData must handle null as well as an
     * empty list.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getTraceID() {
        return traceID;
    }

    public void setTraceID(Object traceID) {
        this.traceID = traceID;
    }

    public Object getAttach() {
        return attach;
    }

    public void setAttach(Object attach) {
        this.attach = attach;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One configuration record. Flags such as enableSucker, enableEvaluation and enableRobot are
     * Strings, not booleans, so tests must compare text, and a null flag differs from "false".
     */
    public static class DataBean {

        private Object evaluationTemplate;
        private String appName;
        private Object updateUser;
        private String channelType;
        /**
         * Starts as a fixed non-empty label, so a record with no name set still has one;
         * setRobotName can overwrite it with null or an empty string.
         */
        private String robotName = "机器人";
        private String robotAvatar;
        private Object gmtCreate;
        private Object emoticonsIcon;
        private String enableSucker;
        private String enableEvaluation;
        private String enableLeavemsg;
        private String enablequeuekeywords;
        /**
         * Defaults to the text "true", so a record whose flag is never set reads "true". The
         * default holds only until setEnableRobot replaces it.
         */
        private String enableRobot = "true";
        private String appId;
        private String authority;
        private Object gmtUpdate;
        private String tenantId;
        private Object createUser;
        private String id;
        private Object leavemsgTemplate;
        /**
         * queuekeywords is a single String next to its own flag enablequeuekeywords; nothing here
         * splits or parses it.
         */
        private String queuekeywords;
        private String enableHotques;
        private String robotUrl;
        /**
         * Each DataBean owns its own children list, which is null until setChildren is called.
         */
        private List<ChildrenBean> children;

        public Object getEvaluationTemplate() {
            return evaluationTemplate;
        }

        public void setEvaluationTemplate(Object evaluationTemplate) {
            this.evaluationTemplate = evaluationTemplate;
        }

        /**
         * Returns the stored name, which is the default label unless a setter replaced it.
         */
        public String getRobotName() {
            return robotName;
        }

        public void setRobotName(String robotName) {
            this.robotName = robotName;
        }

        public String getEnableLeavemsg() {
            return enableLeavemsg;
        }

        public void setEnableLeavemsg(String enableLeavemsg) {
            this.enableLeavemsg = enableLeavemsg;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public Object getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(Object updateUser) {
            this.updateUser = updateUser;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public String getRobotAvatar() {
            return robotAvatar;
        }

        public void setRobotAvatar(String robotAvatar) {
            this.robotAvatar = robotAvatar;
        }

        public Object getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(Object gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public Object getEmoticonsIcon() {
            return emoticonsIcon;
        }

        public void setEmoticonsIcon(Object emoticonsIcon) {
            this.emoticonsIcon = emoticonsIcon;
        }

        public String getEnableSucker() {
            return enableSucker;
        }

        public void setEnableSucker(String enableSucker) {
            this.enableSucker = enableSucker;
        }

        public String getEnableEvaluation() {
            return enableEvaluation;
        }

        public void setEnableEvaluation(String enableEvaluation) {
            this.enableEvaluation = enableEvaluation;
        }

        public String getEnablequeuekeywords() {
            return enablequeuekeywords;
        }

        public void setEnablequeuekeywords(String enablequeuekeywords) {
            this.enablequeuekeywords = enablequeuekeywords;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAuthority() {
            return authority;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public Object getGmtUpdate() {
            return gmtUpdate;
        }

        public void setGmtUpdate(Object gmtUpdate) {
            this.gmtUpdate = gmtUpdate;
        }

        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public Object getCreateUser() {
            return createUser;
        }

        public void setCreateUser(Object createUser) {
            this.createUser = createUser;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the stored text, "true" by default. Compare it with equals, since == on Strings
         * compares references.
         */
        public String getEnableRobot() {
            return enableRobot;
        }

        public void setEnableRobot(String enableRobot) {
            this.enableRobot = enableRobot;
        }

        public String getQueuekeywords() {
            return queuekeywords;
        }

        public void setQueuekeywords(String queuekeywords) {
            this.queuekeywords = queuekeywords;
        }

        public Object getLeavemsgTemplate() {
            return leavemsgTemplate;
        }

        public void setLeavemsgTemplate(Object leavemsgTemplate) {
            this.leavemsgTemplate = leavemsgTemplate;
        }

        public String getEnableHotques() {
            return enableHotques;
        }

        public void setEnableHotques(String enableHotques) {
            this.enableHotques = enableHotques;
        }

        public String getRobotUrl() {
            return robotUrl;
        }

        public void setRobotUrl(String robotUrl) {
            this.robotUrl = robotUrl;
        }

        /**
         * Returns the stored reference, so changes made to the list through it show up in this
         * record.
         */
        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * One child entry linked by its parent String. beginTime and endTime are kept as raw text,
         * with no parsing and no check that one comes before the other.
         */
        public static class ChildrenBean {

            private String parent;
            /**
             * The accessor pair for this field is getUpdateUserv/setUpdateUserv, which differs
             * from DataBean's getUpdateUser, so code handling both classes cannot share one
             * accessor name.
             */
            private Object updateUserv;
            private String dataType;
            private Object gmtUpdate;
            private String tenantId;
            private Object createUser;
            private String beginTime;
            private String endTime;
            private String id;
            /**
             * gmtCreate and gmtUpdate are Object here as in DataBean, so their form is whatever
             * was stored; nothing converts them to a date type.
             */
            private Object gmtCreate;

            public String getParent() {
                return parent;
            }

            public void setParent(String parent) {
                this.parent = parent;
            }

            public Object getUpdateUserv() {
                return updateUserv;
            }

            public void setUpdateUserv(Object updateUserv) {
                this.updateUserv = updateUserv;
            }

            public String getDataType() {
                return dataType;
            }

            public void setDataType(String dataType) {
                this.dataType = dataType;
            }

            public Object getGmtUpdate() {
                return gmtUpdate;
            }

            public void setGmtUpdate(Object gmtUpdate) {
                this.gmtUpdate = gmtUpdate;
            }

            public String getTenantId() {
                return tenantId;
            }

            public void setTenantId(String tenantId) {
                this.tenantId = tenantId;
            }

            public Object getCreateUser() {
                return createUser;
            }

            public void setCreateUser(Object createUser) {
                this.createUser = createUser;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public Object getGmtCreate() {
                return gmtCreate;
            }

            public void setGmtCreate(Object gmtCreate) {
                this.gmtCreate = gmtCreate;
            }
        }
    }
}
