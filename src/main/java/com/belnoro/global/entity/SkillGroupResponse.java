package com.belnoro.global.entity;

import java.util.List;

/**
 * The skill groups (quick menu) open to the channel.
 */
public class SkillGroupResponse {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String skillGroup;
    }
}
