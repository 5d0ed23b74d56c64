package com.meldavik.liveness;

import android.os.Handler;
import android.os.Looper;

import com.meldavik.phoneface.ui.view.ICameraView;

import java.util.concurrent.CountDownLatch;

/**
 * 活体检测线程：在自己的 Looper 上创建 LivenessHandler
 */
public final class LivenessThread extends Thread {

    private final ICameraView view;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public LivenessThread(ICameraView view) {
        super("LivenessThread");
        this.view = view;
    }

    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new LivenessHandler(view);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
