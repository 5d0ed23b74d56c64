/*
 * Opened from a notification, it reads the encrypted "extra" payload from its intent, decrypts it
 * and routes it the same way HuaweiPushService does. When the process-named receiver class exists,
 * it broadcasts the data as a notify message and closes. Otherwise it hands the data to the
 * registered listener, or stashes it in static state. When the app is not in use, it also sets the
 * launch flag and starts the launcher activity. HuaweiMessageMananger reads that static state to
 * replay the stashed message and answer whether the app was started from a notification.
 */
package com.veltalio.mobile.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class MessageActivity extends Activity {

    private static MessageListener messageListener = null;
    /**
     * Holds a message that had no listener to receive it; it is cleared once delivered.
     */
    private static String messageData = null;
    /**
     * Set true only when this activity launches the start activity, and never reset in this class.
     */
    private static boolean isStartfromMessageNotify = false;

    public static String getMessageData() {
        return messageData;
    }

    public static void setMessageData(String data) {
        messageData = data;
    }

    public static boolean isStartfromMessageNotify() {
        return isStartfromMessageNotify;
    }

    public static void setMessageListener(MessageListener messageListener) {
        MessageActivity.messageListener = messageListener;
    }

    public static MessageListener getMessageListener() {
        return messageListener;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String jsonStr = null;

        String messageData;

        try {

            Bundle bun;
            // With no extras the call throws and is logged, leaving jsonStr null.
            if (null != getIntent() && getIntent().getExtras().containsKey("extra")) {
                bun = getIntent().getExtras();
                jsonStr = bun.getString("extra");
            }

        } catch (Exception e) {
            PushLog.logError(e.getMessage());
        }

        messageData = PushUtils.decrypt(PushUtils.getPublicKey(this), jsonStr);

        try {

            final String packName = PushUtils.getCurrentProcessName(this);
            final String action = packName + ".pfpj.PFPJPushManangerReceiver";
            // Probes for the receiver class; only ClassNotFoundException is caught, so other
            // failures are not routed to the fallback.
            Class.forName(action);
            Intent intentBroadCast = new Intent();
            intentBroadCast.setAction(action);
            intentBroadCast.setClassName(packName, action);
            intentBroadCast.putExtra("PushType", "notify");
            intentBroadCast.putExtra("MessagData", messageData);
            sendBroadcast(intentBroadCast);

            finish();
        } catch (ClassNotFoundException e) {
            PushLog.logError("MessageActivity sendBroadcast exception::;" + e.getMessage());
            // Here "foreground" means this package's task holds more than one activity, as
            // computed by isAppOnForeground below.
            boolean isAppOnForeground = isAppOnForeground(this);
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            if (isAppOnForeground) {
                // With a listener present the message is delivered now and the stash cleared;
                // otherwise it waits for addMessageListener.
                if (messageListener != null) {
                    messageListener.onMessageReceived(messageData);
                    MessageActivity.messageData = null;
                } else {
                    MessageActivity.messageData = messageData;
                }

                finish();

            } else {
                // Flag and stash are set before the launch so the start activity can query them.
                // The launch intent itself carries no message data.
                isStartfromMessageNotify = true;
                MessageActivity.messageData = messageData;
                Class actClass = MessageMananger.getInstance().getStartActivity(this);
                Context context = getApplicationContext();
                Intent newIntent = new Intent(context, actClass);
                newIntent.setAction("" + System.currentTimeMillis());
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(newIntent);
                finish();
            }
        }
    }

    /**
     * Returns true when the first running task topped by this package holds more than one
     * activity. A task of exactly one, e.g. this activity alone, gives false, as does a missing
     * process list or no process named after the package.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : tasks) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        if (info.numActivities == 1) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

}
