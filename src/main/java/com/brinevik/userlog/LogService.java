package com.brinevik.userlog;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Local service of the user log; a bound client reaches it through LocalBinder.
 */
public class LogService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public LogService getService() {
            return LogService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
