package com.brinevik.mbank.psbc.management.android.entity;

import com.brinevik.android.model.ActiveRecordModel;

/**
 * pdf接口返回参数.
 */
public class PDFVo extends ActiveRecordModel {
    /**
     * All seven fields start as empty strings, so getters return "" rather than null unless a
     * setter was given null.
     */
    private String contractContent = "";
    private String busiType = "";
    private String contractTemplNo = "";
    private String contractTemplName = "";
    private String status = "";
    /**
     * success and status are strings, not booleans; compare them with equals, not ==.
     */
    private String success = "";
    private String message = "";
    
    
    public String getSuccess() {
        return success;
    }

    /**
     * No check is made here; null is stored as given and later returned by the getter.
     */
    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
	 * @return the contractContent
	 */
	public String getContractContent() {
		return contractContent;
	}
	/**
	 * @param contractContent the contractContent to set
	 */
	public void setContractContent(String contractContent) {
		this.contractContent = contractContent;
	}
	/**
	 * @return the busiType
	 */
	public String getBusiType() {
		return busiType;
	}
	/**
	 * @param busiType the busiType to set
	 */
	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}
	/**
	 * @return the contractTemplNo
	 */
	public String getContractTemplNo() {
		return contractTemplNo;
	}
	/**
	 * @param contractTemplNo the contractTemplNo to set
	 */
	public void setContractTemplNo(String contractTemplNo) {
		this.contractTemplNo = contractTemplNo;
	}
	/**
	 * @return the contractTemplName
	 */
	public String getContractTemplName() {
		return contractTemplName;
	}
	/**
	 * @param contractTemplName the contractTemplName to set
	 */
	public void setContractTemplName(String contractTemplName) {
		this.contractTemplName = contractTemplName;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
