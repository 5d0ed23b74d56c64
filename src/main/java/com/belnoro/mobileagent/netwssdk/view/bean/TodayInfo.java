/*
 * Plain data holder for one agent's daily figures, with a getter and setter pair per field and no
 * validation or derived values. The times are held as strings, so their format is whatever the
 * setter receives. The three counts are ints that read 0 until set.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

public class TodayInfo {
    /**
     * Stored as given and never computed from handleNum or the other fields.
     */
    private String avgHandledTime;
    private String loginTime;
    private String logoutTIme;
    private int restNum;
    private String totalLoginTime;
    private String totalRestTime;
    private int visitNum;
    private int handleNum;

    public String getTotalLoginTime() {
        return totalLoginTime;
    }

    public void setTotalLoginTime(String totalLoginTime) {
        this.totalLoginTime = totalLoginTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLogoutTIme() {
        return logoutTIme;
    }

    public void setLogoutTIme(String logoutTIme) {
        this.logoutTIme = logoutTIme;
    }

    public int getRestNum() {
        return restNum;
    }

    public void setRestNum(int restNum) {
        this.restNum = restNum;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }

    public String getAvgHandledTime() {
        return avgHandledTime;
    }

    public void setAvgHandledTime(String avgHandledTime) {
        this.avgHandledTime = avgHandledTime;
    }

    public String getTotalRestTime() {
        return totalRestTime;
    }

    public void setTotalRestTime(String totalRestTime) {
        this.totalRestTime = totalRestTime;
    }

    public int getHandleNum() {
        return handleNum;
    }

    public void setHandleNum(int handleNum) {
        this.handleNum = handleNum;
    }
}
