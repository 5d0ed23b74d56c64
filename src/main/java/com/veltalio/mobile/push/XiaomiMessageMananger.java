/*
 * Connects the app to the Xiaomi push client. init reads an app id and key from manifest
 * meta-data, registers, and creates a default notification channel unless
 * MessageMananger.isBrandXiaoMi reports true. Registration results, messages and topic command
 * results all arrive in XiaomiPushReceiver, so this class keeps no token itself and reads or sets
 * that receiver's static state instead. getToken, addMessageListener, subscribe and unsubscribe
 * each store a listener there or answer from values already stored, and addMessageListener replays
 * a message saved during a notification-driven launch.
 */
package com.veltalio.mobile.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaomiMessageMananger implements PushProvider {

    public static final String METADATA_APP_ID= "xiaomi.appid";
    public static final String METADATA_APP_KEY = "xiaomi.appkey";

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile XiaomiMessageMananger instance = null;


    /**
     * Set in init and used by channel creation and the topic calls, so init must run before them.
     */
    private Context context;

    private XiaomiMessageMananger() {
    }

    public static XiaomiMessageMananger getInstance() {
        if (instance == null)
            synchronized (XiaomiMessageMananger.class) {
                if (instance == null) {
                    instance = new XiaomiMessageMananger();
                }
            }
        return instance;
    }

    @Override
    public void init(Application app) {
        PushUtils.isNetworkAvailable(app);
        context = app;
        try {
            ApplicationInfo appInfo;
            PackageManager pm = app.getPackageManager();
            appInfo = pm.getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            String appId = appInfo.metaData.getString(METADATA_APP_ID);
            // Drops the first 6 characters of the id and 7 of the key only when a value is
            // present; e.g. a 6-character id becomes empty and fails the check below, while a
            // shorter one throws and goes to the catch.
            if (!TextUtils.isEmpty(appId)) {
                appId = appId.substring(6);
            }
            String appKey = appInfo.metaData.getString(METADATA_APP_KEY);
            if (!TextUtils.isEmpty(appKey)) {
                appKey = appKey.substring(7);
            }
            // Both values are required; if either is missing the code is logged, but the channel
            // below is still created.
            if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                // Asynchronous; the result arrives in XiaomiPushReceiver.onReceiveRegisterResult,
                // which stores the token.
                MiPushClient.registerPush(app, appId, appKey);
            }else{
                PushLog.logError("ErrorCode : 80000102");
            }
            createDefaultNotificationChannel();
        } catch (Exception e) {
            PushLog.logError(e.getMessage());
            PushLog.logError("ErrorCode : 80000102");
        }
    }

    private void createDefaultNotificationChannel(){
        // Skipped when MessageMananger.isBrandXiaoMi reports true, and below API 26 where channels
        // do not exist.
        if(!MessageMananger.isBrandXiaoMi()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {// 8.0
                createNotificationChannel("default", "default", NotificationManager.IMPORTANCE_HIGH);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public void connect(Activity context) {

    }

    @Override
    public void getToken(ITokenReceiveListener listener) {
        // The token lives in XiaomiPushReceiver; while it is null the listener is parked there,
        // replacing any parked earlier, and called on successful registration.
        if (XiaomiPushReceiver.getRegID() != null) {
            listener.onTokenReceive(XiaomiPushReceiver.getRegID());
        }else{
            XiaomiPushReceiver.setTokenReceiveListener(listener);
        }
    }

    public void addMessageListener(MessageListener messageListener) {
        XiaomiPushReceiver.setMessageListener(messageListener);
        // Same one-shot replay as in the OPPO manager, here reading and clearing
        // XiaomiPushReceiver's stored message.
        if (XiaomiPushReceiver.getMessageData() != null) {
            messageListener.onMessageReceived(XiaomiPushReceiver.getMessageData());
            XiaomiPushReceiver.setMessageData(null);
        }
    }

    public boolean isStartFromMessageNotify() {
        PushLog.logInfo("isStartFromMessageNotify--------------:");
        // True only after a notification click started the app through XiaomiPushReceiver; the
        // next passthrough message resets it.
        return XiaomiPushReceiver.isStartfromMessageNotify();

    }

    @Override
    public Class getStartActivity(Context context) {
        Class launcherActivityClass = null;
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null && launchIntent.getComponent() != null) {
            String launchActivity = launchIntent.getComponent().getClassName();
            try {
                launcherActivityClass = Class.forName(launchActivity);
            } catch (ClassNotFoundException e) {
                PushLog.logError("xiaomi get start activity exception::: " + e.getMessage());
            }
        }
        return launcherActivityClass;
    }

    public void subscribe(String topic, SubscribeListener onSubscribeListener) {
        if (PushUtils.matchesAllowedChars(topic)) {
            // Stored before the request so onCommandResult can report the outcome; there is one
            // static slot, so overlapping calls report to the last listener set.
            XiaomiPushReceiver.setOnSubscribeListener(onSubscribeListener);
            try {
                // Only exceptions thrown here are logged; a failure reported later by the service
                // comes back through onCommandResult.
                MiPushClient.subscribe(context, topic, null);
            } catch (Exception e) {
                PushLog.logError("ErrorCode : 80000201");
            }
        } else {
            PushLog.logError("ErrorCode : 80000204");
        }
    }

    public void unsubscribe(String topic, UnsubscribeListener onUnsubscribeListener) {
        if (PushUtils.matchesAllowedChars(topic)) {
            XiaomiPushReceiver.setOnUnsubscribeListener(onUnsubscribeListener);
            try {
                MiPushClient.unsubscribe(context, topic, null);
            } catch (Exception e) {
                PushLog.logError("ErrorCode : 80000202");
            }
        } else {
            PushLog.logError("ErrorCode : 80000204");
        }
    }

    public List<String> getTopic(Context context) {

        // Returns the topic list kept by MiPushClient, not anything tracked in this class.
        return MiPushClient.getAllTopic(context);
    }
}
