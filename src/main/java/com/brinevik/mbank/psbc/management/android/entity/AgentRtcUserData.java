/*
 * Adds a recording-type string, set only through the constructor, to the fields of RtcUserData.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.belnoro.global.entity.RtcUserData;

/**
 * 坐席音视频用户数据，携带录制类型
 * 
 */
public class AgentRtcUserData extends RtcUserData{

    private String recordtype;
    
    /**
     * The parent no-argument constructor runs first, then recordtype is stored; this class has no
     * setter, so a different value needs a new instance.
     */
    public AgentRtcUserData(String recordtype) {
        super();
        this.recordtype = recordtype;
    }

    
}
