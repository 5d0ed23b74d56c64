/*
 * Saves and reads string values in one private SharedPreferences file. save uses commit, so it
 * writes synchronously before returning, and get returns an empty string for a key never saved.
 */
package com.belnoro.mobileagent.netwssdk.view.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String SP_NAME = "SP_NAME";

    /**
     * Key name callers can pass to save and get.
     */
    public static final String CONVERSATIONID = "CONVERSATIONID";

    public static void save(Context ctx, String key, String values) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(SP_NAME, ctx.MODE_PRIVATE).edit();
        editor.putString(key, values);
        editor.commit();
    }

    public static String get(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(SP_NAME, ctx.MODE_PRIVATE);
        return preferences.getString(key, "");
    }
}
