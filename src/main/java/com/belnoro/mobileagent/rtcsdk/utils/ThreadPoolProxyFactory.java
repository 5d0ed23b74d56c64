package com.belnoro.mobileagent.rtcsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors of the call module; the main executor runs each task on the main thread.
 */
public class ThreadPoolProxyFactory {
    private static Executor sMainExecutor;

    public static synchronized Executor getMainExecutor() {
        if (sMainExecutor == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            sMainExecutor = new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }
        return sMainExecutor;
    }
}
