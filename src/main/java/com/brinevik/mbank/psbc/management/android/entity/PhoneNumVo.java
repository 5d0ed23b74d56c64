/*
 * Holds a customer number, a customer code and a telephone string, each defaulting to the empty
 * string.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.brinevik.android.model.ActiveRecordModel;

public class PhoneNumVo  extends ActiveRecordModel {

    private String CUST_NO = "";
	
	private String telPhone = "";
	
	private String CUST_CODE = "";

    public String getCUST_CODE() {
        return CUST_CODE;
    }

    /**
     * Each setter stores its argument as given, so passing null replaces the "" default with null.
     */
    public void setCUST_CODE(String value) {
        this.CUST_CODE = value;
    }

	public String getCUST_NO() {
        return CUST_NO;
    }

    public void setCUST_NO(String value) {
        this.CUST_NO = value;
    }

    public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}
}
