package com.belnoro.global.entity;

import java.util.List;

/**
 * Recommended (hot) questions.
 */
public class HotKnowledge {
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
            private String question;
            private String answer;
        }
    }
}
