/*
 * Shows short toasts through a stored application context; initParmas must run first, and until
 * then show does nothing.
 */
package com.belnoro.mobileagent.netwssdk.view.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static ToastUtils INSTANCE;

    private static Context ctx;

    private ToastUtils() {

    }

    public static synchronized ToastUtils getInsctance() {

        if (INSTANCE == null) {
            INSTANCE = new ToastUtils();
        }

        return INSTANCE;
    }

    public void initParmas(Context ctx) {
        // Storing the application context rather than the passed one keeps no activity referenced.
        this.ctx = ctx.getApplicationContext();
    }

    public void show(String msg) {
        if(ctx!=null){
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
