package com.belnoro.global.devtools.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pools and main-thread posting.
 */
public final class DevThreadTool {
    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();
    private static final ExecutorService IO_POOL = Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors() + 1);
    private static final ScheduledExecutorService DELAY_POOL = Executors.newSingleThreadScheduledExecutor();

    private DevThreadTool() {
    }

    public static ExecutorService getCachedPool() {
        return CACHED_POOL;
    }

    public static ExecutorService getIoPool() {
        return IO_POOL;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void executeOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Runs the task on the cached pool after the delay; its result or failure is handed to the
     * task on the main thread.
     */
    public static <T> void executeByCachedWithDelay(final Task<T> task, long delay, TimeUnit unit) {
        DELAY_POOL.schedule(new Runnable() {
            @Override
            public void run() {
                CACHED_POOL.execute(task);
            }
        }, delay, unit);
    }

    public abstract static class Task<T> implements Runnable {
        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        @Override
        public void run() {
            try {
                final T result = doInBackground();
                executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(result);
                    }
                });
            } catch (final Throwable t) {
                executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onFail(t);
                    }
                });
            }
        }
    }

    public abstract static class SimpleTask<T> extends Task<T> {
        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(Throwable t) {
            DevLoggerTool.eTag("SimpleTask", t);
        }
    }
}
