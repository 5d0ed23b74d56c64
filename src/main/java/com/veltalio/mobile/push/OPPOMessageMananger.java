/*
 * Connects the app to the heytap push SDK. init reads a key and secret from manifest meta-data,
 * registers with the SDK and creates a default notification channel, and the SDK later reports
 * back through mPushCallback. A successful registration stores a prefixed token in a static field
 * and passes it to whatever listener getToken left waiting, while getToken answers at once when
 * the token is already known. Incoming messages are handled by OPPOPushMessageService, and
 * addMessageListener hands the listener to that service and replays a message stored during a
 * notification-driven launch. Topic calls map to SDK tags, whose results the callback only logs.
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

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.ArrayList;
import java.util.List;

public class OPPOMessageMananger implements PushProvider {

    /**
     * Manifest meta-data keys read in init, which drops the first 7 characters of the key's value
     * and the first 10 of the secret's.
     */
    public static final String OPPO_APP_KEY = "oppo.appkey";
    public static final String OPPO_APP_SECRET = "oppo.appSecret";

    /**
     * volatile so the double-checked locking in getInstance never publishes a reference to a
     * half-constructed object to another thread.
     */
    private static volatile OPPOMessageMananger instance = null;
    /**
     * Token from the last successful registration, set in onRegister and null until then; static,
     * so getToken and the callback share it.
     */
    private static String OPPO_TOKEN = null;
    /**
     * The single pending token listener; a second getToken call before registration completes
     * replaces the first one.
     */
    private static ITokenReceiveListener tokenReceiveListener = null;

    /**
     * Set in init and read by the channel helpers, so channel creation must not run before init
     * has stored it.
     */
    private Context context;

    private OPPOMessageMananger(){

    }
    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static OPPOMessageMananger getInstance() {
        if (instance == null)
            synchronized (OPPOMessageMananger.class) {
                if (instance == null) {
                    instance = new OPPOMessageMananger();
                }
            }
        return instance;
    }

    @Override
    public void init(Application app) {
        PushUtils.isNetworkAvailable(app);
        // Assigned before the try, because createDefaultNotificationChannel and its channel creation read it. A failed
        // meta-data lookup still leaves it set.
        context = app;
        try {
            PackageManager pm = app.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key throws NullPointerException, and a value shorter
            // than the cut throws StringIndexOutOfBoundsException; either lands in the catch, so
            // neither registration nor the channel below happens.
            String appKey =
                    appInfo.metaData.getString(OPPO_APP_KEY).substring(7);
            String appSecret =
                    appInfo.metaData.getString(OPPO_APP_SECRET).substring(10);
            // Registration completes asynchronously; the outcome arrives in
            // mPushCallback.onRegister, which fills OPPO_TOKEN.
            PushManager.getInstance().register(app, appKey, appSecret, mPushCallback);
            createDefaultNotificationChannel();
        } catch (Exception e) {
            PushLog.logError(e.getMessage());
            PushLog.logError("ErrorCode : 80000102");
        }
    }

    public void connect(Activity context) {

    }

    private void createDefaultNotificationChannel(){
        // Notification channels exist only from API 26, so older versions skip this; creating a
        // channel whose id already exists does not add a second one.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){// 8.0
            createNotificationChannel("default", "default", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public static void setTokenReceiveListener(ITokenReceiveListener listener) {
        tokenReceiveListener = listener;
    }



    /**
     * Answers synchronously when a token exists, otherwise parks the listener for onRegister; the
     * parked listener is never called if registration fails.
     */
    @Override
    public void getToken(ITokenReceiveListener listener) {
        if (OPPO_TOKEN != null) {
            listener.onTokenReceive(OPPO_TOKEN);
        } else {
            setTokenReceiveListener(listener);
        }
    }

    public void addMessageListener(MessageListener messageListener) {
        OPPOPushMessageService.setMessageListener(messageListener);
        // Replays, once, a message that was stored when a notification tap launched the app. This
        // way a listener added after start-up still receives it.
        if (OPPOPushMessageService.getMessageData() != null) {
            messageListener.onMessageReceived(OPPOPushMessageService.getMessageData());
            OPPOPushMessageService.setMessageData(null);
        }
    }

    public boolean isStartFromMessageNotify() {
        return false;
    }

    /**
     * Resolves the launcher activity declared for this package, returning null when there is no
     * launch intent or its class cannot be loaded.
     */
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
                e.printStackTrace();
            }
        }
        return launcherActivityClass;
    }

    public void subscribe(String topic, SubscribeListener onSubscribeListener) {
        // Topics rejected by PushUtils.matchesAllowedChars only log a code and never reach the
        // SDK.
        if (PushUtils.matchesAllowedChars(topic)) {
            List<String>  topicList = new ArrayList<String>();
            topicList.add(topic);
            // The topic is sent as a one-element tag list; the outcome comes back in onSetTags.
            PushManager.getInstance().setTags(topicList);
        } else {
            PushLog.logError("ErrorCode : 80000204");
        }
    }

    public void unsubscribe(String topic, UnsubscribeListener onUnsubscribeListener) {
        if (PushUtils.matchesAllowedChars(topic)) {
            List<String>  topicList = new ArrayList<String>();
            topicList.add(topic);
            PushManager.getInstance().unsetTags(topicList);
        } else {
            PushLog.logError("ErrorCode : 80000204");
        }
    }

    public List<String> getTopic(Context context){

        return null;
    }

    /**
     * An instance field is initialised during construction, so it exists before init can pass it
     * to register, even though it is declared after the methods.
     */
    private PushCallback mPushCallback = new PushAdapter() {

        @Override
        public void onRegister(int i, String s) {
            // Zero means success: the raw id is prefixed, e.g. s = abc gives 4_abc, then cached
            // and pushed to any waiting listener.
            if (i == 0) {
                OPPO_TOKEN = "4_"+s;
                if (tokenReceiveListener != null) {
                    tokenReceiveListener.onTokenReceive(OPPO_TOKEN);
                }
                PushLog.logInfo("registerId:"+s);
            } else {
                // Only SDK results 15 and 14 are turned into logged codes; any other nonzero
                // result is dropped silently.
                switch (i) {
                    case 15:
                        PushLog.logError("ErrorCode=80000102");
                        break;
                    case 14:
                        PushLog.logError("ErrorCode=80000101");
                        break;
                    default:
                        break;
                }
            }

        }

        @Override
        public void onUnRegister(int i) {

        }

        @Override
        public void onGetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onSetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onUnsetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onSetTags(int i, List<SubscribeResult> list) {
            // Only a nonzero status is logged; success produces no output and no callback.
            if (i != 0) {
                PushLog.logError("ErrorCode : 80000201");
            }
        }

        @Override
        public void onUnsetTags(int i, List<SubscribeResult> list) {
            if (i != 0) {
                PushLog.logError("ErrorCode : 80000202");
            }
        }

        @Override
        public void onGetTags(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onGetPushStatus(final int i, int i1) {

        }

        @Override
        public void onGetNotificationStatus(int i, int i1) {

        }

        @Override
        public void onSetPushTime(int i, String s) {
            PushLog.logInfo("SetPushTime:" + "ErrorCode=" + i);
        }
    };

}
