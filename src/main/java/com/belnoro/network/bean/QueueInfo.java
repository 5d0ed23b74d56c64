package com.belnoro.network.bean;

/**
 * Queue state of a customer line: retCode 1 is success.
 */
public class QueueInfo {
    private int retCode;
    private DataBean data;

    public int getRetCode() {
        return retCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int queueCount;

        public int getQueueCount() {
            return queueCount;
        }
    }
}
