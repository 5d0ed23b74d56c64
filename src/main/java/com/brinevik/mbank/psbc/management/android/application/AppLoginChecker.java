package com.brinevik.mbank.psbc.management.android.application;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 登录前检查：网络是否可用
 */
public class AppLoginChecker {

    /**
     * @return true 网络正常，false 网络异常
     */
    public static boolean checkLogin(Activity activity, Activity context, boolean showTip) {
        return checkNetwork(activity, context, showTip);
    }

    /**
     * @return true 网络正常，false 网络异常
     */
    public static boolean checkNetwork(Activity activity, Activity context, boolean showTip) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
