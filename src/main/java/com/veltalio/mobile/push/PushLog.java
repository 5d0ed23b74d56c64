/*
 * Debug-gated logging for the push classes: when debugEnabled is set, messages go out under one
 * tag, prefixed with the calling class and method.
 */
package com.veltalio.mobile.push;

import android.util.Log;

public class PushLog {

    /**
     * Off by default, so every log call does nothing until the app turns it on.
     */
    public static boolean debugEnabled = false;

    public static void logError(String message) {
        if (debugEnabled) {
            String finalMessage = buildLogMessage(message);
            Log.e("PFPJLog", finalMessage);
        }
    }

    public static void logInfo(String message) {
        if (debugEnabled) {
            String finalMessage = buildLogMessage(message);
            Log.i("PFPJLog", finalMessage);
        }
    }

    private static String buildLogMessage(String message) {
        // Stack index 2 skips buildLogMessage and then logError or logInfo, reaching their caller,
        // so this works only when called through those two; e.g. a call from
        // XiaomiPushReceiver.onCommandResult yields XiaomiPushReceiver.onCommandResult(): message.
        String className = new Throwable().getStackTrace()[2].getClassName();
        className =  className.substring(className.lastIndexOf(".")+1);//获取当前类名
        String methodName = new Throwable().getStackTrace()[2].getMethodName();//获取当前方法名
        String finalMessage = className + "." + methodName + "(): " + message;
        return finalMessage;
    }


}
