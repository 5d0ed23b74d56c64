package com.belnoro.network.bean;

import java.util.List;

/**
 * The tips shown at the bottom of the chat (marquee).
 */
public class BottomTipsResponse {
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
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
