/*
 * Models a response carrying an integer return code, a message and a data object that wraps
 * exactly one agent group. The group has a name, a description and a list of sub-agent records,
 * each with identity fields, many loosely typed Object fields and two capacity counters. Data only
 * enters by setters and leaves by getters; no method here counts, filters or checks capacity.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

import java.util.List;

public class FreeAgents {

    /**
     * Primitive int, reading 0 when never set, so a missing code looks the same as 0.
     */
    private int retCode;
    private String msg;
    /**
     * Null until set; the nested group and its list are reached only through this reference.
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
     * Static nested wrapper whose only content is one GroupAgentsBean, not a list of groups.
     */
    public static class DataBean {

        private GroupAgentsBean groupAgents;

        public GroupAgentsBean getGroupAgents() {
            return groupAgents;
        }

        public void setGroupAgents(GroupAgentsBean groupAgents) {
            this.groupAgents = groupAgents;
        }

        /**
         * One group entry: two strings plus the list of members, all three null until set.
         */
        public static class GroupAgentsBean {

            private String groupName;
            private String desc;
            /**
             * getSubAgents hands back the stored list itself, so edits through it change this
             * group, and a never-set list is null rather than empty.
             */
            private List<SubAgentsBean> subAgents;

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public List<SubAgentsBean> getSubAgents() {
                return subAgents;
            }

            public void setSubAgents(List<SubAgentsBean> subAgents) {
                this.subAgents = subAgents;
            }

            /**
             * Per-agent record with mostly Object fields, two booleans, two ints and a String that
             * starts as "false". Unlike the record in Agent, fields such as id, tenantId, placeId
             * and captainLevel are Object here, so any value type assigned is kept, and callers
             * must check the runtime type before casting.
             */
            public static class SubAgentsBean {

                /**
                 * Declared Object, including id: getId returns whatever was stored, null by
                 * default, with no conversion to a number.
                 */
                private Object id;
                private Object tenantId;
                private String agentId;
                private String agentName;
                private Object password;
                private Object channelType;
                private Object serviceAbility;
                /**
                 * agent and active default to false when unset.
                 */
                private boolean agent;
                private Object userId;
                private Object loginDate;
                private Object media;
                private Object logoutDate;
                /**
                 * extension and placeId are Object here, while in Agent's record both are Strings.
                 */
                private Object extension;
                private Object placeId;
                private Object role;
                /**
                 * Object here, although the field of the same name in Agent's record is an int.
                 */
                private Object captainLevel;
                private Object avatarUrl;
                private boolean active;
                private Object department;
                /**
                 * groupNames and groupNamesChinese are both Object here, unlike Agent's record,
                 * where groupNames is a String.
                 */
                private Object groupNames;
                private Object groupNamesChinese;
                /**
                 * Object-typed and null by default; no type is imposed.
                 */
                private Object skill;
                private Object capacityRule;
                private Object agentStar;
                /**
                 * switchIp and switchPort are both Object, so a port may be stored as any type;
                 * convert it explicitly before use.
                 */
                private Object switchIp;
                private Object switchPort;
                /**
                 * One of the few String fields; null until set.
                 */
                private String sessionId;
                /**
                 * configCapacity and currentCapacity are independent ints defaulting to 0, and
                 * nothing here compares them. Example: a caller computing spare room as
                 * configCapacity minus currentCapacity gets 5 - 2 = 3, or 0 - 0 = 0 for a record
                 * never filled in.
                 */
                private int configCapacity;
                private int currentCapacity;
                private Object agentType;
                /**
                 * The only initialised field, held as the String "false" rather than a boolean; a
                 * new record reports "false" until setMobile is called, setMobile(null) makes it
                 * null, and tests must be string comparisons such as "true".equals(getMobile()).
                 */
                private String mobile="false";

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public Object getId() {
                    return id;
                }

                public void setId(Object id) {
                    this.id = id;
                }

                public Object getTenantId() {
                    return tenantId;
                }

                public void setTenantId(Object tenantId) {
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

                public Object getPassword() {
                    return password;
                }

                public void setPassword(Object password) {
                    this.password = password;
                }

                public Object getChannelType() {
                    return channelType;
                }

                public void setChannelType(Object channelType) {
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

                public Object getUserId() {
                    return userId;
                }

                public void setUserId(Object userId) {
                    this.userId = userId;
                }

                public Object getExtension() {
                    return extension;
                }

                public void setExtension(Object extension) {
                    this.extension = extension;
                }

                public Object getPlaceId() {
                    return placeId;
                }

                public void setPlaceId(Object placeId) {
                    this.placeId = placeId;
                }

                public Object getRole() {
                    return role;
                }

                public void setRole(Object role) {
                    this.role = role;
                }

                public Object getCaptainLevel() {
                    return captainLevel;
                }

                public void setCaptainLevel(Object captainLevel) {
                    this.captainLevel = captainLevel;
                }

                public Object getAvatarUrl() {
                    return avatarUrl;
                }

                public void setAvatarUrl(Object avatarUrl) {
                    this.avatarUrl = avatarUrl;
                }

                public boolean isActive() {
                    return active;
                }

                public void setActive(boolean active) {
                    this.active = active;
                }

                public Object getDepartment() {
                    return department;
                }

                public void setDepartment(Object department) {
                    this.department = department;
                }

                public Object getGroupNames() {
                    return groupNames;
                }

                public void setGroupNames(Object groupNames) {
                    this.groupNames = groupNames;
                }

                public Object getGroupNamesChinese() {
                    return groupNamesChinese;
                }

                public void setGroupNamesChinese(Object groupNamesChinese) {
                    this.groupNamesChinese = groupNamesChinese;
                }

                public Object getSkill() {
                    return skill;
                }

                public void setSkill(Object skill) {
                    this.skill = skill;
                }

                public Object getLoginDate() {
                    return loginDate;
                }

                public void setLoginDate(Object loginDate) {
                    this.loginDate = loginDate;
                }

                public Object getLogoutDate() {
                    return logoutDate;
                }

                public void setLogoutDate(Object logoutDate) {
                    this.logoutDate = logoutDate;
                }

                public Object getMedia() {
                    return media;
                }

                public void setMedia(Object media) {
                    this.media = media;
                }

                public Object getCapacityRule() {
                    return capacityRule;
                }

                public void setCapacityRule(Object capacityRule) {
                    this.capacityRule = capacityRule;
                }

                public Object getAgentStar() {
                    return agentStar;
                }

                public void setAgentStar(Object agentStar) {
                    this.agentStar = agentStar;
                }

                public Object getSwitchIp() {
                    return switchIp;
                }

                public void setSwitchIp(Object switchIp) {
                    this.switchIp = switchIp;
                }

                public Object getSwitchPort() {
                    return switchPort;
                }

                public void setSwitchPort(Object switchPort) {
                    this.switchPort = switchPort;
                }

                public String getSessionId() {
                    return sessionId;
                }

                public void setSessionId(String sessionId) {
                    this.sessionId = sessionId;
                }

                /**
                 * Plain int getter; returns 0 when the capacity was never set.
                 */
                public int getConfigCapacity() {
                    return configCapacity;
                }

                public void setConfigCapacity(int configCapacity) {
                    this.configCapacity = configCapacity;
                }

                public int getCurrentCapacity() {
                    return currentCapacity;
                }

                public void setCurrentCapacity(int currentCapacity) {
                    this.currentCapacity = currentCapacity;
                }

                /**
                 * Object-typed, null until set.
                 */
                public Object getAgentType() {
                    return agentType;
                }

                public void setAgentType(Object agentType) {
                    this.agentType = agentType;
                }
            }
        }
    }
}
