/*
 * Adapts the HMS push SDK to the PushProvider interface as a lazily created singleton. init must
 * run before getToken, subscribe or unsubscribe, because those read the static context it stores.
 * Token retrieval runs on a background thread and does one of three things: it delivers a prefixed
 * token at once, falls back to the id cached by HuaweiPushService, or leaves the listener with
 * that service so its onNewToken callback delivers the token later. Message listeners are shared
 * with MessageActivity and HuaweiPushService, and a message MessageActivity stashed before any
 * listener existed is replayed when one registers.
 */
package com.veltalio.mobile.push;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;

import java.util.List;

public class HuaweiMessageMananger implements PushProvider {

    /**
     * Set only by init and null until then; it holds the application context, not the calling
     * activity.
     */
    private static Context mContext;
    /**
     * volatile is what makes the double-checked locking in getInstance work, so another thread
     * never sees a partly constructed instance.
     */
    private static volatile HuaweiMessageMananger instance = null;

    private HuaweiMessageMananger() {

    }

    public static HuaweiMessageMananger getInstance() {

        if (instance == null) {
            synchronized (HuaweiMessageMananger.class) {
                // Second check inside the lock stops two threads that both passed the first check
                // from creating two instances.
                if (instance == null) {
                    instance = new HuaweiMessageMananger();
                }
            }
        }

        return instance;
    }

    @Override
    public Class getStartActivity(Context context) {
        Class startClass = null;
        Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (startIntent != null) {
            ComponentName startComponent = startIntent.getComponent();
            if (startComponent != null) {
                String clsName = startComponent.getClassName();
                try {
                    startClass = Class.forName(clsName);
                } catch (ClassNotFoundException e) {
                    PushLog.logError(e.getMessage());
                }
            }
        }

        return startClass;

    }

    @Override
    public void init(Application application) {
        PushUtils.isNetworkAvailable(application);
        mContext = application.getApplicationContext();
        // Obtains the HMS messaging instance with the application context so the SDK is set up
        // before tokens or topics are requested.
        HmsMessaging.getInstance(application.getApplicationContext());//huawei初始化
    }


    public void connect(Activity activity) {

    }

    @Override
    public void getToken(final ITokenReceiveListener tokenReceiveListener) {

        // The HMS token call blocks, so it runs on a new thread, and the listener is therefore
        // invoked on that thread rather than the caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Reads the manifest meta-data entry and drops its first six characters; a
                    // missing entry throws and lands in the catch below.
                    String appId = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.huawei.hms.client.appid").substring(6);
                    String token = HmsInstanceId.getInstance(mContext).getToken(appId, "HCM");
                    // A non-empty token gets the same "2_" prefix that
                    // HuaweiPushService.onNewToken applies, so both paths hand out one format,
                    // e.g. "abc" becomes "2_abc".
                    if (token != null && !token.isEmpty()) {
                        tokenReceiveListener.onTokenReceive("2_" + token);
                    } else if (HuaweiPushService.getRegID() != null) {
                        tokenReceiveListener.onTokenReceive(HuaweiPushService.getRegID());
                    } else {
                        // No token is available yet, so the listener waits in the service until
                        // onNewToken fires.
                        HuaweiPushService.setTokenReceiveListener(tokenReceiveListener);
                    }

                    // Runs after every token attempt that did not throw; the subscription result
                    // is not observed.
                    HmsMessaging.getInstance(mContext).subscribe("psbc-huawei-all");

                } catch (Exception e) {

                    // The exception text is matched by substring to choose a logged code; anything
                    // unmatched is logged as a missing app id.
                    if (e.getMessage().contains("907135000")) {
                        PushLog.logError("ErrorCode : 80000101");
                    } else if (e.getMessage().contains("6003")) {
                        PushLog.logError("ErrorCode : 80000102");
                    } else {
                        PushLog.logError("ErrorCode : 请检查配置文件----------appid为空");
                    }

                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * The listener is registered in both places before the replay, and the stash is cleared after
     * delivery, so a pending message is delivered once.
     */
    public void addMessageListener(MessageListener messageListener) {
        MessageActivity.setMessageListener(messageListener);
        HuaweiPushService.setMessageListener(messageListener);
        if (MessageActivity.getMessageData() != null) {
            messageListener.onMessageReceived(MessageActivity.getMessageData());
            MessageActivity.setMessageData(null);
        }

    }

    public boolean isStartFromMessageNotify() {
        return MessageActivity.isStartfromMessageNotify();
    }

    public void subscribe(String topic, final SubscribeListener subscribeListener) {

        // A topic rejected by the character check reports failure with code 80000204 without
        // calling the SDK. Each call reports exactly one result, asynchronously on completion or
        // synchronously on failure.
        if (PushUtils.matchesAllowedChars(topic)) {
            try {
                HmsMessaging.getInstance(mContext).subscribe(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            PushLog.logInfo("订阅标签成功");
                            subscribeListener.onSubscribeResult("订阅成功");
                        } else {
                            PushLog.logError("ErrorCode : 80000201");
                            subscribeListener.onSubscribeResult("订阅失败");
                        }
                    }
                });
            } catch (Exception e) {
                // Synchronous SDK failures are reported through the same failure message as an
                // unsuccessful task.
                PushLog.logError(e.getMessage());
                PushLog.logError("ErrorCode : 80000201");
                subscribeListener.onSubscribeResult("订阅失败");
            }
        } else {
            PushLog.logError("ErrorCode : 80000204");
            subscribeListener.onSubscribeResult("订阅失败");
        }
    }

    /**
     * Mirrors subscribe, but logs failure code 80000202 instead of 80000201.
     */
    public void unsubscribe(String topic, final UnsubscribeListener unsubscribeListener) {
        if (PushUtils.matchesAllowedChars(topic)) {
            try {
                HmsMessaging.getInstance(mContext).unsubscribe(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            PushLog.logInfo("退订标签成功");
                            unsubscribeListener.onUnsubscribeResult("退订标签成功");
                        } else {
                            PushLog.logError("ErrorCode : 80000202");
                            unsubscribeListener.onUnsubscribeResult("退订标签失败");
                        }
                    }
                });
            } catch (Exception e) {
                PushLog.logError(e.getMessage());
                PushLog.logError("ErrorCode : 80000202");
                unsubscribeListener.onUnsubscribeResult("退订标签失败");
            }
        } else {
            PushLog.logError("ErrorCode : 80000204");
            unsubscribeListener.onUnsubscribeResult("退订标签失败");
        }

    }

    public List<String> getTopic(Context context) {
        return null;
    }
}
