package com.belnoro.global.devtools.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar look of an activity's window: with(..).option(..).init().
 */
public final class StatusBarManager {
    private final Window window;
    private Float statusBarAlpha;
    private Float navigationBarAlpha;
    private BarHide barHide;

    private StatusBarManager(Activity activity) {
        window = activity.getWindow();
    }

    public static StatusBarManager with(Activity activity) {
        return new StatusBarManager(activity);
    }

    public static StatusBarManager with(Fragment fragment) {
        return new StatusBarManager(fragment.getActivity());
    }

    public StatusBarManager statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    public StatusBarManager navigationBarAlpha(float alpha) {
        navigationBarAlpha = alpha;
        return this;
    }

    public StatusBarManager hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    private static int alphaColor(float alpha) {
        return Color.argb(Math.round(alpha * 255), 0, 0, 0);
    }

    public void init() {
        View decor = window.getDecorView();
        if (statusBarAlpha != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(alphaColor(statusBarAlpha));
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (navigationBarAlpha != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(alphaColor(navigationBarAlpha));
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (barHide == BarHide.FLAG_SHOW_BAR) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
