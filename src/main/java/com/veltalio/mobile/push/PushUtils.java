/*
 * Static helpers for the push module: decrypt an RSA-protected string with the public key stored
 * in the app's manifest meta-data, read other meta-data values, check connectivity, validate
 * strings and find the current process name. decrypt and getPublicKey rely on RsaUtils and
 * getMetaDataValue. Failures are logged through PushLog and returned as null, false or an empty
 * string instead of being thrown.
 */
package com.veltalio.mobile.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class PushUtils {

    /**
     * 使用RSA解密
     */
    public static String decrypt(String publicKey, String cypher) {
        // Any failure is caught below and yields null, including a malformed key that
        // parsePublicKey rejects.
        try {
            RsaUtils.generateKeyPair(1024);
            RsaUtils.parsePublicKey(publicKey);
            return RsaUtils.decryptWithKeyString(cypher, publicKey, 1024);
        } catch (Throwable e) {
            PushLog.logError("RSAdecrypt exception:::" + e.getMessage());
        }
        return null;
    }

    public static String getPublicKey(Context context) {
        return getMetaDataValue(context, "publicKey");
    }

    public static String getMetaDataValue(Context context, String name) {
        PackageManager packageManager = context.getPackageManager();
        String value = null;
        try {
            // An unknown package lands in the catch and the method returns null. So does missing
            // meta-data, which leaves metaData null and throws a NullPointerException.
            value = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(name);
        } catch (Exception e) {
            PushLog.logError("getMetaDataValue exception::: " + e.getMessage());
        }
        return value;
    }

    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // With no default network the info object is null, which counts as unavailable.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            return true;
        }
        PushLog.logError("ErrorCode : 80000203");
        return false;
    }

    public static Boolean matchesAllowedChars(String str) {
        // The whole string must match: 1 to 900 characters from CJK ideographs U+4E00–U+9FA5, word
        // characters and the listed punctuation. An empty string or one of 901 characters returns
        // false.
        Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5\\w-_.~%]{1,900}").matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            // Matches on this process's own pid; if no entry matches, the loop ends and "" is
            // returned.
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }
}
