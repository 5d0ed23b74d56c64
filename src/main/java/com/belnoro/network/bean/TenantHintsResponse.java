package com.belnoro.network.bean;

import java.util.List;

/**
 * The tenant's hint texts, each with its English type name.
 */
public class TenantHintsResponse {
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
            private String typeEng;
            private String words;

            public String getTypeEng() {
                return typeEng;
            }

            public String getWords() {
                return words;
            }
        }
    }
}
