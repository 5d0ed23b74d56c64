/*
 * Wraps the list of DynamicBannersVo entries mapped from the JSON key LIST.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.android.model.ActiveRecordModel;

import java.util.List;

/**
 * 图片地址实体类
 */

public class DynamicBannersList extends ActiveRecordModel {
	private static final long serialVersionUID = 1L;

    // -------------------业务字段---------------------

    @Expose
    @SerializedName("LIST")
    private List<DynamicBannersVo> LIST;

    /**
     * Returns the stored list itself, or null if nothing has set it; the accessor name dataList
     * differs from the JSON key LIST that the field maps to.
     */
    public List<DynamicBannersVo> getDataList() {
        return LIST;
    }

    public void setDataList(List<DynamicBannersVo> dataList) {
        LIST = dataList;
    }

}
