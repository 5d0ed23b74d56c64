/*
 * Wraps the list of PhoneNumVo entries mapped from the JSON key result.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.android.model.ActiveRecordModel;

import java.util.List;

public class PhoneNumList extends ActiveRecordModel {


    @Expose
    @SerializedName("result")
    private List<PhoneNumVo> result;

	/**
	 * Returns null until the list is set or filled from JSON.
	 */
	public List<PhoneNumVo> getResult() {
		return result;
	}

	public void setResult(List<PhoneNumVo> result) {
		this.result = result;
	}
	
	

}
