package com.belnoro.network.bean;

import java.util.List;

/**
 * The chat history of one session: retCode 200 is success.
 */
public class HistoryBySessionIdBean {
    private int retCode;
    private DataBean data;

    public int getRetCode() {
        return retCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ChatContentListBean> chatContentList;

        public List<ChatContentListBean> getChatContentList() {
            return chatContentList;
        }

        public static class ChatContentListBean {
            private String content;
            private String fromuser;
            private String touser;
            private String createtime;
            private String msgtype;
            private Object publisher;

            public String getContent() {
                return content;
            }

            public String getFromuser() {
                return fromuser;
            }

            public String getTouser() {
                return touser;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getMsgtype() {
                return msgtype;
            }

            public Object getPublisher() {
                return publisher;
            }
        }
    }
}
