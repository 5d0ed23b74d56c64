// Stand-in for the HeyTap PushService: the push system starts it with a message intent; it hands the message to processMessage.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class PushService extends Service {

    public static final String ACTION = "com.heytap.mcs.action.RECEIVE_MCS_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object message = intent == null ? null : intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof AppMessage) {
            processMessage(this, (AppMessage) message);
        } else if (message instanceof SptDataMessage) {
            processMessage(this, (SptDataMessage) message);
        } else if (message instanceof CommandMessage) {
            processMessage(this, (CommandMessage) message);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, CommandMessage message) {
    }

    public void processMessage(Context context, AppMessage message) {
    }

    public void processMessage(Context context, SptDataMessage message) {
    }
}
