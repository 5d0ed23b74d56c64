// Stand-in for the HMS HmsMessageService: the push system starts it with a MESSAGING_EVENT intent; it calls the app's callbacks.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_TYPE = "message_type";
    public static final String EXTRA_DATA = "data";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            String data = intent.getStringExtra(EXTRA_DATA);
            if ("new_token".equals(type)) {
                onNewToken(data);
            } else if ("received_message".equals(type)) {
                onMessageReceived(new RemoteMessage(data));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }
}
