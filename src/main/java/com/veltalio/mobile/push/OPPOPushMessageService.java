/*
 * Receives messages from the heytap push SDK and routes their decrypted content. For app and data
 * messages it first checks whether the app contains a receiver class named after the current
 * process plus a fixed suffix, and if so broadcasts to it; otherwise it delivers in-process. App
 * messages then either bring an existing task forward and call the listener, or store the data and
 * start the launcher activity so OPPOMessageMananger.addMessageListener can replay it; data
 * messages go straight to the listener. The static fields are shared with OPPOMessageMananger
 * through the static accessors.
 */
package com.veltalio.mobile.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

import java.util.List;

public class OPPOPushMessageService extends PushService {
    /**
     * Set through OPPOMessageMananger.addMessageListener; static so every service instance uses
     * the same listener.
     */
    private static MessageListener messageListener = null;
    /**
     * Message kept for a listener not yet attached; cleared by the replay in
     * OPPOMessageMananger.addMessageListener or on the bring-to-front path.
     */
    private static String messageData = null;
    private static boolean startFromMessageNotify = false;

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        PushLog.logError("CommandMessage:" + commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        String content = appMessage.getContent();
        PushUtils.getPublicKey(context);
        // Content is decrypted with the key from PushUtils.getPublicKey before any delivery, so
        // receivers and listeners only see the plaintext.
        String data = PushUtils.decrypt(PushUtils.getPublicKey(context),content);

        PushLog.logError(appMessage.toString());
        String packageName = PushUtils.getCurrentProcessName(context);
        try {
            // Class.forName only probes whether the app ships the receiver class;
            // ClassNotFoundException switches to the in-process path in the catch.
            Class cls = Class.forName(packageName + ".pfpj.PFPJPushManangerReceiver");
            Intent intent2 = new Intent();
            intent2.setAction(packageName + ".pfpj.PFPJPushManangerReceiver");
            // setClassName makes the broadcast explicit, so only that component in this package
            // gets it; PushType notify marks it as a notification message.
            intent2.setClassName(packageName,packageName + ".pfpj.PFPJPushManangerReceiver");
            intent2.putExtra("PushType", "notify");
            intent2.putExtra("MessagData", data);
            context.sendBroadcast(intent2);
        }catch (ClassNotFoundException e){
            PushLog.logError(e.getMessage());
            // With the app in the background, up to 100 running tasks are scanned for one whose
            // top activity belongs to this package.
            if (!isAppOnForeground(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo runningTaskInfo : appTask) {
                    if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                         // An existing task is reused instead of starting an activity: the
                         // listener gets the message directly, any stored message is discarded,
                         // and the method returns.
                         am.moveTaskToFront(runningTaskInfo.id, 0);
                        if (messageListener != null) {
                            messageListener.onMessageReceived(data);
                        }
                        messageData = null;
                        return;
                    }
                }
            }

            // Reached when the app is in the foreground or no task matched; the message is stored
            // before the launch so the started activity can collect it through addMessageListener.
            startFromMessageNotify = true;
            messageData = data;

            Class launcherActivityClass = MessageMananger.getInstance().getStartActivity(context);
            Context appContext = context.getApplicationContext();
            Intent mainAppIntent = new Intent(appContext, launcherActivityClass);
            // A timestamp action makes each launch intent differ from earlier ones under
            // Intent.filterEquals.
            mainAppIntent.setAction(System.currentTimeMillis() + "");
            // FLAG_ACTIVITY_NEW_TASK is required because an application context, not an Activity,
            // starts it; NO_HISTORY keeps the activity off the back stack once the user leaves it.
            mainAppIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            appContext.startActivity(mainAppIntent);
        }
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Data messages never launch anything: they are broadcast with PushType passthrough, or
        // passed to the listener when the receiver class is missing, and dropped when no listener
        // is set.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        String content = sptDataMessage.getContent();
        String data = PushUtils.decrypt(PushUtils.getPublicKey(context),content);
        String packageName = PushUtils.getCurrentProcessName(context);
        try {
            Class cls = Class.forName(packageName + ".pfpj.PFPJPushManangerReceiver");
            Intent intent2 = new Intent();
            intent2.setAction(packageName + ".pfpj.PFPJPushManangerReceiver");
            intent2.setClassName(packageName,packageName + ".pfpj.PFPJPushManangerReceiver");
            intent2.putExtra("PushType", "passthrough");
            intent2.putExtra("MessagData", data);
            context.sendBroadcast(intent2);
        } catch (ClassNotFoundException e) {
            PushLog.logError("xiaomi message sendBroadcast exception::;" + e.getMessage());
            if (messageListener != null) {
                messageListener.onMessageReceived(data);
            }
        }
    }

    /**
     * True when any running process named after the package has foreground importance; a null
     * process list counts as background.
     */
    private static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        boolean isActivityFound = false;
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningProcesses) {
                if (runningAppProcess.processName.equals(packageName)
                        && runningAppProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
                    isActivityFound = true;

                }
            }
        }

        return isActivityFound;
    }

    public static void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public static String getMessageData() {
        return messageData;
    }

    public static void setMessageData(String data) {
        messageData = data;
    }
}
