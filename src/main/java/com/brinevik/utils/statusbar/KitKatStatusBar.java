package com.brinevik.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brinevik.utils.ScreenUtils;

/**
 * Status bar on Android 4.4: a translucent bar over a coloured view of the bar's height, with the
 * content padded below it.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class KitKatStatusBar {

    private static final String TAG_STATUS_BAR_VIEW = "brinevik_status_bar_view";

    static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarView = decorView.findViewWithTag(TAG_STATUS_BAR_VIEW);
        if (statusBarView == null) {
            statusBarView = new View(activity);
            statusBarView.setTag(TAG_STATUS_BAR_VIEW);
            decorView.addView(statusBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }
        statusBarView.setBackgroundColor(color);
        StatusBarUtils.applyStatusBarPadding(activity, statusBarHeight);
    }

    /**
     * Android 4.4 has no dark status bar icons; the bar is made translucent so the page shows.
     */
    static void setStatusBarDarkMode(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
