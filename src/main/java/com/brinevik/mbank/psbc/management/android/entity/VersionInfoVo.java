/*
 * Holds the update flag, the version description and the download address, and defines three
 * string codes for that flag.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.brinevik.android.model.ActiveRecordModel;

/**
 * 版本控制信息
 * 
 * 
 */

public class VersionInfoVo extends ActiveRecordModel{
	private static final long serialVersionUID = -9163814378407974954L;
	
	/**
	 * The codes are Strings, so test the flag with a call such as FLAG_PUD_FORCE.equals(flag),
	 * which returns false when flag is null; == would compare references instead of contents.
	 */
	public static final String FLAG_PUD_OPT = "1";//选择升级
	public static final String FLAG_PUD_FORCE = "2";//强制升级
	public static final String FLAG_PUD_NO = "0";//无需升级

	/** 版本控制标记 */
	private String IS_NEED_UPD = "";
	/** 版本描述 */
	private String VER_DESC = "";
	/** 版本下载地址 */
	private String VER_URL = "";

	public String getIS_NEED_UPD() {
		return IS_NEED_UPD;
	}

	public void setIS_NEED_UPD(String iS_NEED_UPD) {
		IS_NEED_UPD = iS_NEED_UPD;
	}

	public String getVER_DESC() {
		return VER_DESC;
	}

	public void setVER_DESC(String vER_DESC) {
		VER_DESC = vER_DESC;
	}

	public String getVER_URL() {
		return VER_URL;
	}

	public void setVER_URL(String vER_URL) {
		VER_URL = vER_URL;
	}

}
