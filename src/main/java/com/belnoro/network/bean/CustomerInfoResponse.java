package com.belnoro.network.bean;

import java.util.List;

/**
 * The customer's info: level and a content text of key=value parameters.
 */
public class CustomerInfoResponse {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListDataBean> listData;

        public List<ListDataBean> getListData() {
            return listData;
        }

        public static class ListDataBean {
            private Object clientLevel;
            private String content;

            public Object getClientLevel() {
                return clientLevel;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
