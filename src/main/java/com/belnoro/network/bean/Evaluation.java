package com.belnoro.network.bean;

/**
 * The customer's evaluation of a served session.
 */
public class Evaluation {
    private int star;
    private String evaluate;
    private String tenantId;
    private String agentId;
    private String sessionId;
    private String userId;
    private String userName;

    public void setStar(int star) {
        this.star = star;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
