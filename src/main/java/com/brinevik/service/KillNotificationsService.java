/*
 * Runs as a sticky service. When the user removes the app's task, it clears every notification the
 * app posted and sends a broadcast saying so. Binding returns a ServiceBinder whose public field
 * hands the client the service instance directly.
 */
package com.brinevik.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KillNotificationsService extends Service {
    public class ServiceBinder extends Binder {
        /**
         * The bound client reaches the running service through this field.
         */
        public final Service service;

        public ServiceBinder(Service service) {
            this.service = service;
        }
    }

    private final IBinder mBinder = new ServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so it remains
        // present to receive onTaskRemoved.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);

        // Any exception from the notification manager is swallowed, so the broadcast below is
        // still sent.
        try {
            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancelAll();
            mNM.cancel(0); // Cancel the persistent notification.
        } catch (Exception e) {

        }
        // Sent whether or not the cancel calls succeeded; receivers match on this action string.
        sendBroadcast(new Intent("com.psbc.android.notify.dismissed"));
    }

}
