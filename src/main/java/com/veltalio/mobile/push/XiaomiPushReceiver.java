/*
 * Receives callbacks from the Xiaomi push SDK and turns them into app-level events. Message
 * content is decrypted, then either broadcast to a receiver class the app may provide or handed to
 * the static MessageListener; a notification click may also bring the app forward or start it,
 * saving the message for a later replay. Register callbacks store the prefixed registration id and
 * notify the token listener, and topic command results go to the listeners XiaomiMessageMananger
 * stored. All state is static, so the manager's accessors and every receiver instance share it.
 */
package com.veltalio.mobile.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {

    /**
     * Listener fields are filled by XiaomiMessageMananger before the matching request is made, and
     * each holds only the latest listener.
     */
    private static ITokenReceiveListener tokenReceiveListener = null;
    private static SubscribeListener onSubscribeListener = null;
    private static UnsubscribeListener onUnsubscribeListener = null;
    private static MessageListener messageListener = null;
    /**
     * Message stored for replay when a notification click starts the app; read and cleared by
     * XiaomiMessageMananger.addMessageListener.
     */
    private static String messageData = null;
    /**
     * Prefixed registration id; null until onReceiveRegisterResult reports success.
     */
    private static String regID = null;
    /**
     * Set to true when a click starts the app; each passthrough message resets it to false.
     */
    private static boolean isStartfromMessageNotify = false;

    public static String getMessageData() {
        return messageData;
    }

    public static void setMessageData(String data) {
        messageData = data;
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        PushLog.logError(permissions.toString());
    }

    /**
     * 透传消息
     *
     * @param context         Context
     * @param miPushMessage   MiPushMessage
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        PushLog.logInfo("=====这是小米推送的透传信息====:");
        String miPushMessageString = miPushMessage.getContent();
        // Decrypted with the key from PushUtils.getPublicKey; both delivery routes below receive
        // the plaintext.
        String message = PushUtils.decrypt(PushUtils.getPublicKey(context), miPushMessageString);
        isStartfromMessageNotify = false;
        try {
            String packageName = PushUtils.getCurrentProcessName(context);
            String rec = packageName + ".pfpj.PFPJPushManangerReceiver";
            // Class.forName only checks that the app contains the receiver class; if it does, an
            // explicit broadcast with PushType passthrough carries the message, otherwise the
            // catch hands it to the listener, or to nobody when none is set.
            Class cls = Class.forName(rec);
            Intent intent2 = new Intent();
            intent2.setAction(rec);
            intent2.setClassName(packageName,rec);
            intent2.putExtra("PushType", "passthrough");
            intent2.putExtra("MessagData", message);
            context.sendBroadcast(intent2);
        } catch (ClassNotFoundException e) {
            PushLog.logError("xiaomi message sendBroadcast exception::;" + e.getMessage());
            if (messageListener != null) {
                messageListener.onMessageReceived(message);
            }
        }
    }

    /**
     * 消息到达（通知栏）
     *
     * @param context         Context
     * @param miPushMessage   MiPushMessage
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        // Arrival is only logged; content is delivered only on a click or through a passthrough
        // message.
        PushLog.logInfo("=====这是小米推送的消息到达信息====:" + miPushMessage.getContent());
    }

    /**
     * 用户点击通知栏打开应用
     *
     * @param context         Context
     * @param miPushMessage   MiPushMessage
     */
    @SuppressLint("NewApi")
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushLog.logInfo("=====这是小米通知栏推送用户点击消息====:");
        String miPushMessageString = miPushMessage.getContent();
       String publicKey =  PushUtils.getPublicKey(context);
        String message = PushUtils.decrypt(PushUtils.getPublicKey(context),miPushMessageString);
        try {
            String packageName = PushUtils.getCurrentProcessName(context);
            String rec = packageName + ".pfpj.PFPJPushManangerReceiver";
            // Same probe as for passthrough; when the receiver class exists the message goes out
            // with PushType notify and nothing else happens.
            Class cls = Class.forName(rec);
            Intent intent2 = new Intent();
            intent2.setAction(rec);
            intent2.setClassName(packageName,rec);
            intent2.putExtra("PushType", "notify");
            intent2.putExtra("MessagData", message);
            context.sendBroadcast(intent2);

        } catch (ClassNotFoundException e) {
            PushLog.logError("xiaomi notification sendBroadcast exception::;" + e.getMessage());
            // With the app in the background, up to 100 running tasks are scanned; the first whose
            // top activity belongs to this package is brought forward and gets the message
            // directly, with no launch and no stored message.
            if (!isAppOnForeground(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo runningTaskInfo : appTask) {
                    if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(runningTaskInfo.id, 0);
                        if (messageListener != null) {
                            messageListener.onMessageReceived(message);
                        }
                        messageData = null;
                        return;
                    }
                }
            }

            // Reached when the app is in the foreground or no task matched; the flag and the
            // stored message are set before the launch so the new activity can query them.
            isStartfromMessageNotify = true;
            messageData = message;

            Class launcherActivityClass = MessageMananger.getInstance().getStartActivity(context);
            Context appContext = context.getApplicationContext();
            Intent mainAppIntent = new Intent(appContext, launcherActivityClass);
            // A unique timestamp action keeps each launch intent distinct, and NEW_TASK is
            // required when starting from the application context.
            mainAppIntent.setAction(System.currentTimeMillis() + "");
            mainAppIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            appContext.startActivity(mainAppIntent);
        }
    }

    /**
     * 命令执行结果
     *
     * @param context         Context
     * @param miPushCommandMessage MiPushCommandMessage
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        PushLog.logInfo("MiPushCommandMessage----------------:" + miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Registration is only logged here; the token itself is taken in onReceiveRegisterResult.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                PushLog.logError("注册成功");
            } else {
                PushLog.logError("注册失败");
                // The long result code is cast to int to be switched on; only 22007 and 22006 map
                // to logged codes, others are ignored.
                switch ((int) miPushCommandMessage.getResultCode()) {
                    case 22007:
                        PushLog.logError("ErrorCode : 80000101");
                        break;
                    case 22006:
                        PushLog.logError("ErrorCode : 80000102");
                        break;
                    default:
                        break;
                }
            }

        }

        // The result goes to the listener stored by the last subscribe call; zero means success,
        // and any other value also logs a code.
        if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                onSubscribeListener.onSubscribeResult("订阅成功");
            } else {
                onSubscribeListener.onSubscribeResult("订阅失败");
                PushLog.logError("ErrorCode : 80000201");
            }
        }

        if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                onUnsubscribeListener.onUnsubscribeResult("退订成功");
            } else {
                onUnsubscribeListener.onUnsubscribeResult("退订失败");
                PushLog.logError("ErrorCode : 80000202");
            }
        }
    }

    /**
     * 注册命令的结果
     *
     * @param context         Context
     * @param miPushCommandMessage MiPushCommandMessage
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        PushLog.logInfo("MiPushCommandMessage------------------:" + miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Only the first argument is used; on success it becomes the token, e.g. argument xyz
        // gives 3_xyz.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
               regID = "3_" + cmdArg1;
                // The listener is optional here, because getToken reads regID directly once it is
                // set.
                if (tokenReceiveListener != null)
                    tokenReceiveListener.onTokenReceive(regID);
               PushLog.logInfo("XiaomiRegID:" + regID + ".  XiaomiPushService regist success");

            }else if((int) miPushCommandMessage.getResultCode() == 22007){
               PushLog.logError("ErrorCode : 80000101");
            }else if((int) miPushCommandMessage.getResultCode() == 22006){
               PushLog.logError("ErrorCode : 80000102");
            }
        }
    }

    /**
     * Same check as in OPPOPushMessageService: any foreground process named after the package
     * counts, and a null list means false.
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

    public static void setTokenReceiveListener(ITokenReceiveListener listener) {
        tokenReceiveListener = listener;
    }

    public static void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public static String getRegID() {
        return regID;
    }

    public static void setOnSubscribeListener(SubscribeListener onSubscribe) {
        onSubscribeListener = onSubscribe;
    }

    public static void setOnUnsubscribeListener(UnsubscribeListener unSubscribeListener) {
        onUnsubscribeListener = unSubscribeListener;
    }

    public static boolean isStartfromMessageNotify() {
        return isStartfromMessageNotify;
    }
}
