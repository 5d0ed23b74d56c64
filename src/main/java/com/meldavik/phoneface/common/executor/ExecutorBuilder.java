package com.meldavik.phoneface.common.executor;

public class ExecutorBuilder {

    public CommonExecutor build() {
        return new CommonExecutor();
    }
}
