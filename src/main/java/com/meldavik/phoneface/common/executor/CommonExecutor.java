package com.meldavik.phoneface.common.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器，首次执行时才创建线程
 */
public class CommonExecutor implements Executor {

    private ExecutorService service;

    CommonExecutor() {
    }

    @Override
    public synchronized void execute(Runnable command) {
        if (service == null) {
            service = Executors.newSingleThreadExecutor();
        }
        service.execute(command);
    }
}
