/*
 * Models a response with an integer return code, a message and a nested data object, which itself
 * holds a detailed agent record plus switch id and SIP server strings. Values only enter through
 * setters and leave through getters; nothing is computed or checked. toString descends the tree,
 * so printing the outer object calls DataBean.toString, which in turn calls
 * AgentInfoDoBean.toString.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

import java.io.Serializable;

public class Agent implements Serializable {

    /**
     * Primitive int, so it reads 0 when never set; callers cannot tell a missing code from an
     * explicit 0.
     */
    private int retCode;
    private String msg;
    /**
     * Null until setData is called; getData returns the stored reference itself, so changes made
     * through it show up on this object.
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

    /**
     * Builds one line by string concatenation, which turns null into the word null instead of
     * throwing. Example: retCode 0, msg ok and no data gives Agent{retCode=0, msg='ok',
     * data=null}.
     */
    @Override
    public String toString() {
        return "Agent{" +
                "retCode=" + retCode +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so it can be created without an outer Agent instance; it links the
     * agent record to two plain strings.
     */
    public static class DataBean {

        /**
         * Null until set; when present, toString prints it through AgentInfoDoBean.toString.
         */
        private AgentInfoDoBean agentInfoDo;
        /**
         * switchId and sipServer are plain strings, null until set, and toString wraps each in
         * single quotes.
         */
        private String switchId;
        private String sipServer;

        public AgentInfoDoBean getAgentInfoDo() {
            return agentInfoDo;
        }

        public void setAgentInfoDo(AgentInfoDoBean agentInfoDo) {
            this.agentInfoDo = agentInfoDo;
        }

        public String getSwitchId() {
            return switchId;
        }

        public void setSwitchId(String switchId) {
            this.switchId = switchId;
        }

        public String getSipServer() {
            return sipServer;
        }

        public void setSipServer(String sipServer) {
            this.sipServer = sipServer;
        }

        /**
         * Quotes the two strings but not agentInfoDo, whose own toString supplies its braces; a
         * missing record appears as agentInfoDo=null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "agentInfoDo=" + agentInfoDo +
                    ", switchId='" + switchId + '\'' +
                    ", sipServer='" + sipServer + '\'' +
                    '}';
        }

        /**
         * Flat per-agent record made of strings, several Object fields that accept any value type,
         * two booleans, two ints and four longs. Each field has a matching getter and setter, and
         * nothing else reads or changes it.
         */
        public static class AgentInfoDoBean {

            /**
             * Primitive id, so it defaults to 0 when unset.
             */
            private int id;
            private String tenantId;
            private String agentId;
            private String agentName;
            /**
             * Stored and returned as a plain String, and toString includes this value in its
             * output.
             */
            private String password;
            private String channelType;
            /**
             * Declared as Object, so whatever value is assigned is kept as is; readers must check
             * the runtime type before casting.
             */
            private Object serviceAbility;
            /**
             * agent and active are booleans that default to false; their getters use the is
             * prefix, isAgent and isActive.
             */
            private boolean agent;
            private String userId;
            /**
             * loginDate, media and logoutDate are likewise Object-typed and stay null until set.
             */
            private Object loginDate;
            private Object media;
            private Object logoutDate;
            private String extension;
            private String placeId;
            /**
             * Primitive int, 0 when never set.
             */
            private int captainLevel;
            /**
             * Typed Object rather than String, so a URL string or any other assigned value is kept
             * unchanged.
             */
            private Object avatarUrl;
            private String department;
            private String groupNames;
            /**
             * Object-typed, unlike groupNames, which is a String.
             */
            private Object groupNamesChinese;
            private String role;
            private boolean active;
            private String capacityRule;
            private String webrtcId;

            /**
             * These four longs use underscore names, unlike the rest, and their accessors mirror
             * those names (getLast_login_time and so on); they default to 0 and toString does not
             * print them.
             */
            private long last_login_time;
            private long failure_num;
            private long lock_flag;
            private long last_update_time;


            public long getLast_login_time() {
                return last_login_time;
            }

            public void setLast_login_time(long last_login_time) {
                this.last_login_time = last_login_time;
            }

            public long getFailure_num() {
                return failure_num;
            }

            public void setFailure_num(long failure_num) {
                this.failure_num = failure_num;
            }

            public long getLock_flag() {
                return lock_flag;
            }

            public void setLock_flag(long lock_flag) {
                this.lock_flag = lock_flag;
            }

            public long getLast_update_time() {
                return last_update_time;
            }

            public void setLast_update_time(long last_update_time) {
                this.last_update_time = last_update_time;
            }

            public String getWebrtcId() {
                return webrtcId;
            }

            public void setWebrtcId(String webrtcId) {
                this.webrtcId = webrtcId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTenantId() {
                return tenantId;
            }

            public void setTenantId(String tenantId) {
                this.tenantId = tenantId;
            }

            public String getAgentId() {
                return agentId;
            }

            public void setAgentId(String agentId) {
                this.agentId = agentId;
            }

            public String getAgentName() {
                return agentName;
            }

            public void setAgentName(String agentName) {
                this.agentName = agentName;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public String getChannelType() {
                return channelType;
            }

            public void setChannelType(String channelType) {
                this.channelType = channelType;
            }

            public Object getServiceAbility() {
                return serviceAbility;
            }

            public void setServiceAbility(Object serviceAbility) {
                this.serviceAbility = serviceAbility;
            }

            public boolean isAgent() {
                return agent;
            }

            public void setAgent(boolean agent) {
                this.agent = agent;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public Object getLoginDate() {
                return loginDate;
            }

            public void setLoginDate(Object loginDate) {
                this.loginDate = loginDate;
            }

            public Object getMedia() {
                return media;
            }

            public void setMedia(Object media) {
                this.media = media;
            }

            public Object getLogoutDate() {
                return logoutDate;
            }

            public void setLogoutDate(Object logoutDate) {
                this.logoutDate = logoutDate;
            }

            public String getExtension() {
                return extension;
            }

            public void setExtension(String extension) {
                this.extension = extension;
            }

            public String getPlaceId() {
                return placeId;
            }

            public void setPlaceId(String placeId) {
                this.placeId = placeId;
            }

            public int getCaptainLevel() {
                return captainLevel;
            }

            public void setCaptainLevel(int captainLevel) {
                this.captainLevel = captainLevel;
            }

            public Object getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(Object avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

            public String getGroupNames() {
                return groupNames;
            }

            public void setGroupNames(String groupNames) {
                this.groupNames = groupNames;
            }

            public Object getGroupNamesChinese() {
                return groupNamesChinese;
            }

            public void setGroupNamesChinese(Object groupNamesChinese) {
                this.groupNamesChinese = groupNamesChinese;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public boolean isActive() {
                return active;
            }

            public void setActive(boolean active) {
                this.active = active;
            }

            public String getCapacityRule() {
                return capacityRule;
            }

            public void setCapacityRule(String capacityRule) {
                this.capacityRule = capacityRule;
            }

            /**
             * Lists every field except the four longs, quoting String fields and printing Object
             * and primitive fields bare. Example: id 7, agentId a1 and all else unset gives
             * AgentInfoDoBean{id=7, tenantId='null', agentId='a1', ..., captainLevel=0, ...,
             * active=false, ...}.
             */
            @Override
            public String toString() {
                return "AgentInfoDoBean{" +
                        "id=" + id +
                        ", tenantId='" + tenantId + '\'' +
                        ", agentId='" + agentId + '\'' +
                        ", agentName='" + agentName + '\'' +
                        ", password='" + password + '\'' +
                        ", channelType='" + channelType + '\'' +
                        ", serviceAbility=" + serviceAbility +
                        ", agent=" + agent +
                        ", userId='" + userId + '\'' +
                        ", loginDate=" + loginDate +
                        ", media=" + media +
                        ", logoutDate=" + logoutDate +
                        ", extension='" + extension + '\'' +
                        ", placeId='" + placeId + '\'' +
                        ", captainLevel=" + captainLevel +
                        ", avatarUrl=" + avatarUrl +
                        ", department='" + department + '\'' +
                        ", groupNames='" + groupNames + '\'' +
                        ", groupNamesChinese=" + groupNamesChinese +
                        ", role='" + role + '\'' +
                        ", active=" + active +
                        ", capacityRule='" + capacityRule + '\'' +
                        ", webrtcId='" + webrtcId + '\'' +
                        '}';
            }
        }
    }
}
