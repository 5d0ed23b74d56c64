package com.belnoro.global.entity;

import java.util.List;

/**
 * The most asked-for businesses.
 */
public class TopBusinessResponse {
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
            private String name;
            private int count;

            public String getName() {
                return name;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
