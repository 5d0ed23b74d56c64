package com.belnoro.global.devtools.tools;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class DevAppCommonTool {
    private DevAppCommonTool() {
    }

    public static boolean isJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
