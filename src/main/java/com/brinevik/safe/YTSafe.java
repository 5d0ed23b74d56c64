/*
 * Loads the yt_safe native library when the class initializes and forwards each call to its native
 * methods. The two init overloads differ only in whether a checkSign flag is passed down.
 */
package com.brinevik.safe;

import android.content.Context;

public class YTSafe {
    static {
        System.loadLibrary("yt_safe");
    }

    public static void init(Context context) {
        YTSafe.native_init(context);
    }

    public static void init(Context context, boolean checkSign) {
        YTSafe.native_init(context, checkSign);
    }

    private static native void native_init(Context context);

    private static native void native_init(Context context, boolean checkSign);

    public static native String getApkMd5(Context context);

    public static native boolean checkDevice(Context context);

    public static native String[] getSignatures();
}
