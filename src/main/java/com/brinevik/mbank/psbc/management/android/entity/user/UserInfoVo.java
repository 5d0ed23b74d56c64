/*
 * Holds a logged-in user's profile as twelve string fields, covering name, codes, statuses,
 * organisation, identity document and mobile number. Every field starts as the empty string and is
 * read and written only through its own getter and setter. None of these accessors validates the
 * value.
 */
package com.brinevik.mbank.psbc.management.android.entity.user;

import com.brinevik.android.model.ActiveRecordModel;

/**
 * 用户登录信息
 *
 */
public class UserInfoVo extends ActiveRecordModel {
	
	/**
	 * If instances are Java-serialized, this value fixes their version, and getSerialVersionUID
	 * returns it.
	 */
	private static final long serialVersionUID = 8752553931471664326L;
	/** 用户名称 */
	private String CUST_NAME = "";
	/** 业务员号 */
	private String CUST_CODE = "";
	/** 业务员状态 */
	private String CUST_STATUS = "";
	/** 密码状态 */
	private String PWD_STATUS = "";
	/** 登录类型 */
	private String LOGIN_TYPE = "";
	/** 机构名称 */
	private String ORG_NAME = "";
	/** 机构代码 */
	private String ORG_CODE = "";
	/** 客户号 */
	private String CUST_NO = "";
	/** 证件类型 */
	private String IDT_TYPE = "";
	/** 证件号码 */
	private String IDT_NO = "";
	/** 客户类型 */
	private String CUST_TYPE = "";
	/** 手机号 */
    private String MOBILENO = "";

	/**
	 * Static, so it is called on the class rather than on an instance, and it returns the constant
	 * above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getCUST_NAME() {
		return CUST_NAME;
	}

	public void setCUST_NAME(String cUST_NAME) {
		CUST_NAME = cUST_NAME;
	}

	public String getCUST_CODE() {
		return CUST_CODE;
	}

	public void setCUST_CODE(String cUST_CODE) {
		CUST_CODE = cUST_CODE;
	}

	public String getCUST_STATUS() {
		return CUST_STATUS;
	}

	public void setCUST_STATUS(String cUST_STATUS) {
		CUST_STATUS = cUST_STATUS;
	}

	/**
	 * Status fields such as this one are plain text, and no set of allowed values is checked here.
	 */
	public String getPWD_STATUS() {
		return PWD_STATUS;
	}

	public void setPWD_STATUS(String pWD_STATUS) {
		PWD_STATUS = pWD_STATUS;
	}

	public String getLOGIN_TYPE() {
		return LOGIN_TYPE;
	}

	public void setLOGIN_TYPE(String lOGIN_TYPE) {
		LOGIN_TYPE = lOGIN_TYPE;
	}

	public String getORG_NAME() {
		return ORG_NAME;
	}

	public void setORG_NAME(String oRG_NAME) {
		ORG_NAME = oRG_NAME;
	}

	public String getORG_CODE() {
		return ORG_CODE;
	}

	public void setORG_CODE(String oRG_CODE) {
		ORG_CODE = oRG_CODE;
	}

	public String getCUST_NO() {
		return CUST_NO;
	}

	public void setCUST_NO(String cUST_NO) {
		CUST_NO = cUST_NO;
	}

	public String getIDT_TYPE() {
		return IDT_TYPE;
	}

	public void setIDT_TYPE(String iDT_TYPE) {
		IDT_TYPE = iDT_TYPE;
	}

	/**
	 * IDT_NO is stored as given, with no format check against IDT_TYPE.
	 */
	public String getIDT_NO() {
		return IDT_NO;
	}

	public void setIDT_NO(String iDT_NO) {
		IDT_NO = iDT_NO;
	}

	public String getCUST_TYPE() {
		return CUST_TYPE;
	}

	public void setCUST_TYPE(String cUST_TYPE) {
		CUST_TYPE = cUST_TYPE;
	}

	/**
	 * MOBILENO defaults to "" like the other fields, so a missing number reads as empty rather
	 * than null, unless a setter has passed null.
	 */
	public String getMOBILENO() {
        return MOBILENO;
    }

    public void setMOBILENO(String mOBILENO) {
        MOBILENO = mOBILENO;
    }
	
	

}
