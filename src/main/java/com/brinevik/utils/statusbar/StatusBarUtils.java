/*
 * Chooses the status bar helper by API level: LollipopStatusBar from API 21, KitKatStatusBar on 19
 * and 20, and nothing below 19. applyStatusBarPadding pushes the window content below the status
 * bar by the given height.
 */
package com.brinevik.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

/**
 * 状态栏工具类
 */
public class StatusBarUtils {

    /**
     * 设置状态栏颜色
     *
     * @param activity 上下文
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            //版本大于等于5.0
            LollipopStatusBar.setStatusBarColor(activity, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            KitKatStatusBar.setStatusBarColor(activity, color);
        }
    }

    /**
     * 设置状态栏深色浅色切换
     *
     * @param activity  上下文
     * @param darkmode 是否设置为深色模式
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkmode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //版本大于等于5.0
            LollipopStatusBar.setStatusBarDarkMode(activity, darkmode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            KitKatStatusBar.setStatusBarDarkMode(activity);
        }
    }

    /**
     * 设置根布局参数
     */
    static void applyStatusBarPadding(Activity activity, int statusBarHeight) {
        ViewGroup mContentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        // Sets a top padding equal to the height and sets the left, right and bottom padding to 0,
        // replacing any padding the content view had.
        mContentView.setPadding(0, statusBarHeight, 0, 0);
    }

}
