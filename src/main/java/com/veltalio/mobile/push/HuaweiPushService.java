/*
 * Receives HMS token updates and data messages, sharing state with HuaweiMessageMananger through
 * static fields because the system creates the service instances. onNewToken caches the prefixed
 * token and pushes it to any listener that getToken left waiting. onMessageReceived decrypts the
 * payload and first tries to broadcast it to a receiver class named after the current process. If
 * that class is absent, it brings the app's existing task forward or launches the start activity,
 * and it notifies the message listener. Send callbacks are rebroadcast under a fixed action.
 */
package com.veltalio.mobile.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

import java.util.List;

public class HuaweiPushService extends HmsMessageService {

    private static final String CODELABS_ACTION = "com.huawei.codelabpush.action";
    /**
     * Static so HuaweiMessageMananger can register listeners without a reference to the service
     * instance.
     */
    private static ITokenReceiveListener tokenReceiveListener = null;
    private static MessageListener messageListener = null;
    private static boolean isStartfromMessageNotify = false;
    private static String regID = null;

    public static void setTokenReceiveListener(ITokenReceiveListener tokenReceiveListener) {
        HuaweiPushService.tokenReceiveListener = tokenReceiveListener;
    }

    public static String getRegID() {
        return regID;
    }

    public static void setMessageListener(MessageListener messageListener) {
        HuaweiPushService.messageListener = messageListener;
    }

    public static boolean isStartfromMessageNotify() {
        return isStartfromMessageNotify;
    }


    @Override
    public void onNewToken(String token) {

        // An empty token leaves regID unchanged, but the listener is still called with whatever
        // regID holds, which may be null.
        if (!TextUtils.isEmpty(token)) {
            regID = "2_" + token;
        }

        if (tokenReceiveListener != null) {
            tokenReceiveListener.onTokenReceive(regID);
        }

    }

    /**
     * 处理透传消息时下发入口
     *
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Context context = getApplicationContext();

        if (remoteMessage == null) {
            PushLog.logError("Received message entity is null!");
        } else {

            // get data from a RemoteMessage object
            String msgData = remoteMessage.getData();

            // The payload is decrypted before routing, so both the broadcast and the listener
            // paths carry the decrypted text.
            String messageData = PushUtils.decrypt(PushUtils.getPublicKey(context), msgData);


            try {
                // The receiver class name is the process name plus a fixed suffix, e.g.
                // "com.example.app" gives "com.example.app.pfpj.PFPJPushManangerReceiver".
                // Class.forName only probes that it exists, and a missing class sends control to
                // the fallback.
                final String packName = PushUtils.getCurrentProcessName(context);
                final String action = packName + ".pfpj.PFPJPushManangerReceiver";
                Class.forName(action);
                Intent intentBroadCast = new Intent();
                intentBroadCast.setAction(action);
                // An explicit class name targets that receiver alone instead of any component
                // matching the action.
                intentBroadCast.setClassName(packName, action);
                intentBroadCast.putExtra("PushType", "passthrough");
                intentBroadCast.putExtra("MessagData", messageData);
                context.sendBroadcast(intentBroadCast);

            } catch (Throwable e) {
                PushLog.logError("onPushMsg exception:: " + e.getMessage());
                boolean isAppOnForeground = isAppOnForeground(context);
                // In the background, it scans up to 100 tasks for one whose top activity belongs
                // to this package, moves that task to the front, notifies the listener and returns
                // without launching anything.
                if (!isAppOnForeground) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
                    for (ActivityManager.RunningTaskInfo info : tasks) {
                        if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                            activityManager.moveTaskToFront(info.id, 0);

                            if (messageListener != null) {
                                messageListener.onMessageReceived(messageData);
                            }
                            return;
                        }
                    }
                }
                // Reached when the app is in the foreground or no task of this package was found;
                // the listener is notified and the start activity is launched with the data.
                if (messageListener != null) {
                    messageListener.onMessageReceived(messageData);
                }
                Class actClass = MessageMananger.getInstance().getStartActivity(context);
                Context ctx = context.getApplicationContext();
                Intent newIntent = new Intent(ctx, actClass);
                newIntent.putExtra("MessagData", messageData);
                newIntent.setAction("" + System.currentTimeMillis());
                // NEW_TASK is required because the activity is started from a non-activity
                // context.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ctx.startActivity(newIntent);
            }
        }
    }


    /**
     * 消息发送成功返回ID
     *
     * @param msgId
     */
    @Override
    public void onMessageSent(String msgId) {
        // Reports the sent message id through an implicit broadcast with the fixed action, using
        // "method" and "msg" extras.
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        intent.putExtra("method", "onMessageSent");
        intent.putExtra("msg", "onMessageSent called, Message id:" + msgId);
        sendBroadcast(intent);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        // The cast expects the SDK to pass a SendException, whose error code goes into both the
        // log and the broadcast.
        PushLog.logInfo("onSendError called, message id:" + msgId + ", ErrCode:"
                + ((SendException) exception).getErrorCode() + ", description:" + exception.getMessage());
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        intent.putExtra("method", "onSendError");
        intent.putExtra("msg", "onSendError called, message id:" + msgId + ", ErrCode:"
                + ((SendException) exception).getErrorCode()
                + ", description:" + exception.getMessage());
        sendBroadcast(intent);
    }

    /**
     * Counts the app as foreground only when a process named after the package has foreground
     * importance; a null process list gives false.
     */
    private static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
