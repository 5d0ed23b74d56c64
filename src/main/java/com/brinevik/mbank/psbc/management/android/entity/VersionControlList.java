/*
 * Wraps the list of VersionControlVo entries mapped from the JSON key result, the same key that
 * PhoneNumList uses.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.android.model.ActiveRecordModel;

import java.util.List;

public class VersionControlList extends ActiveRecordModel {


    @Expose
    @SerializedName("result")
    private List<VersionControlVo> result;

	/**
	 * Returns null until the list is set.
	 */
	public List<VersionControlVo> getResult() {
		return result;
	}

	public void setResult(List<VersionControlVo> result) {
		this.result = result;
	}
	
	

}
