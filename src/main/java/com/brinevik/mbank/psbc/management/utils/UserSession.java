/*
 * Keeps one process-wide record of login state and customer details, reached through a
 * synchronized lazy getInstance. Flags, profile strings, user info, the token and cookies live in
 * memory. A few values persist: the remembered login name goes encrypted into "userlist"
 * SharedPreferences, and the login status and per-user fingerprint status go through
 * EncryptedPrefs. setLoggedIn and setUserInfo keep loggedIn and userInfo consistent, and four
 * accessor pairs all share the single sessionEnded flag.
 */
package com.brinevik.mbank.psbc.management.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brinevik.mbank.psbc.management.android.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.JsonCallback;
import com.brinevik.service.request.ServiceRequest;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.ErrorUtils;
import com.brinevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class UserSession {

    private static UserSession instance = null;

    /**
     * Only creation is synchronized; reads and writes of the fields are not.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    // 是否登录
    private boolean loggedIn = false;

    // 是否存在二类行
    private boolean secondaryFlag = false;

    // 会话已结束（超时），网页界面随之关闭
    private boolean sessionEnded = false;

    // 登录后待打开的网页地址
    private String pendingUrl = "";

    // 客户名称
    private String custName = "";

    // 客户号
    private String custId = "";

    // 登录手机号码
    private String phoneNumber = "";

    // 登录邮箱
    private String email = "";

    private String bankCode = "";

    // 是否初始化完成
    private boolean ready = false;

    // 应用当前显示的标签页
    private String currentTab = "home";

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * Declared after its accessors; field order in a Java class does not affect access.
     */
    private boolean autoLogin = false;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Every call also persists the flag as the string "true" or "false" under "notificate_status".
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        if (!loggedIn) {
            // Logging out drops the user info; setting true leaves userInfo unchanged.
            userInfo = null;
        }
        EncryptedPrefs.putEncryptedString("notificate_status", "" + loggedIn);
    }

    private UserInfoVo userInfo;

    private String sessionToken;

    public UserInfoVo getUserInfo() {
        return userInfo;
    }

    /**
     * Sets loggedIn directly and, unlike setLoggedIn, persists nothing.
     */
    public void setUserInfo(UserInfoVo userInfo) {
        if (userInfo == null) {
            this.userInfo = null;
            loggedIn = false;
        } else {
            loggedIn = true;
            this.userInfo = userInfo;
        }
    }

    public boolean isSecondaryFlag() {
        return secondaryFlag;
    }

    public void setSecondaryFlag(boolean secondaryFlag) {
        this.secondaryFlag = secondaryFlag;
    }

    public boolean isSessionEnded() {
        return sessionEnded;
    }

    public void setSessionEnded(boolean sessionEnded) {
        this.sessionEnded = sessionEnded;
    }

    /**
     * This and the three accessor pairs that follow all use sessionEnded, so setPendingFlag(true)
     * also makes isSessionEnded() and shouldFinish() return true.
     */
    public boolean isExitRequested() {
        return sessionEnded;
    }

    public void setExitRequested(boolean exitRequested) {
        this.sessionEnded = exitRequested;
    }

    public boolean shouldFinish() {
        return sessionEnded;
    }

    public void setFinishFlag(boolean finish) {
        this.sessionEnded = finish;
    }

    public boolean isPendingFlag() {
        return sessionEnded;
    }

    public void setPendingFlag(boolean pending) {
        this.sessionEnded = pending;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void saveLoginName(Context context, String loginn, boolean isChecked) {
        SharedPreferences userlistPre = context.getSharedPreferences("userlist",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userlistPre.edit();
        String namelist;
        // Only one name is kept: a checked save overwrites the stored entry, and an unchecked save
        // stores "", which forgets it.
        if (isChecked) {
            namelist = EncryptedPrefs.encrypt(loginn);
        } else {
            namelist = "";
        }
        editor.putString("loginname", namelist);
        editor.commit();
    }

    public ArrayList<String> loadLoginNames(Context context) {
        SharedPreferences userlistPre = context.getSharedPreferences("userlist",
                Context.MODE_PRIVATE);
        String loginName = userlistPre.getString("loginname", "");
        ArrayList<String> loginNames = new ArrayList<String>();
        if (!ErrorUtils.isEmpty(loginName)) {
            // The stored value is split on commas and each non-empty piece is decrypted.
            // saveLoginName writes a single entry, so the list usually has zero or one element; an
            // empty preference yields an empty list.
            String[] list = loginName.split(",");
            for (int i = 0; i < list.length; i++) {
                if (StringUtils.isEmpty(list[i])) {
                    continue;
                } else {
                    list[i] = EncryptedPrefs.decrypt(list[i]);
                    loginNames.add(list[i]);
                }
            }
        }
        return loginNames;
    }

    public void logout(Activity activity) {
        ServiceRequest request = new ServiceRequest("loginService/executeLogout");
        // The same request id is given to the callback and to sendRequest.
        String requestId = CryptoUtil.generateKey();
        // The logout request is sent asynchronously with empty callbacks, and local state is
        // cleared right after without waiting, so the server's reply never affects the local
        // logout.
        ApiClient.sendRequest(StoragePaths.resolveRootPath("channel/http.do"), request, new JsonCallback(requestId) {
            @Override
            public void onSuccess(Object data) {


            }

            @Override
            public void onFailure(int statusCode, String message) {

            }
        }, requestId);
        setLoggedIn(false);
    }

    private List<Cookie> cookies = null;

    public List<Cookie> getCookies() {
        // Until setCookies has been called, the HTTP client's own cookies are returned.
        return cookies == null ? ApiClient.getCookies() : cookies;
    }

    /**
     * Copies the entries into a list this class owns, reusing that list after the first call;
     * cookiesData must be non-null.
     */
    public void setCookies(List<Cookie> cookiesData) {
        if (cookies == null) {
            cookies = new ArrayList<Cookie>();
            cookies.addAll(cookiesData);
        } else {
            cookies.clear();
            cookies.addAll(cookiesData);
        }
    }

    public String getMobileOrUserId(Context context) {
        // Prefers the logged-in user's mobile number, then the first remembered login name
        // trimmed, and finally "".
        if (isLoggedIn() && (getUserInfo() != null) && (getUserInfo().getMOBILENO() != null)) {
            return getUserInfo().getMOBILENO();
        } else {
            ArrayList<String> names = loadLoginNames(context);
            return names.isEmpty() ? "" : names.get(0).trim();
        }

    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSavedLoginId() {
        return EncryptedPrefs.getEncryptedString(AppConfig.lastRememberAccountKey, "");
    }

    public boolean hasActiveSession() {
        // The key is the saved login id followed by fingerStatusKey. The result is true only when
        // the id is non-empty and the stored value is exactly "ACTIVE"; an empty saved id returns
        // false.
        String loginNo = getSavedLoginId() + AppConfig.fingerStatusKey;
        if (StringUtils.isEmpty(getSavedLoginId())
                || StringUtils.isEmpty(EncryptedPrefs.getEncryptedString(loginNo, ""))) {
            return false;
        }
        if (!EncryptedPrefs.getEncryptedString(loginNo, "").equals("ACTIVE")) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same "ACTIVE" check to any given user id instead of the saved one.
     */
    public boolean isActiveUser(String userId) {
        return !StringUtils.isEmpty(userId) &&
                "ACTIVE".equals(EncryptedPrefs.getEncryptedString(userId + AppConfig.fingerStatusKey, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(String currentTab) {
        this.currentTab = currentTab;
    }

}
