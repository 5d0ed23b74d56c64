/*
 * Holds version-control data as four strings: the update flag, the latest version number, the
 * description and the download address.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.brinevik.android.model.ActiveRecordModel;

/**
 * 版本控制信息
 *
 */
public class VersionControlVo extends ActiveRecordModel {

	/** 版本控制标记 */
	private String IS_NEED_UPD = "";
	/** 最新版本号 */
	private String AVC_VER_NO = "";
	/** 版本描述 */
	private String VER_DESC = "";
	/** 版本下载地址 */
	private String VER_URL = "";
	
	/**
	 * The flag is a String, so compare it with equals; its default "" matches none of the codes
	 * defined in VersionInfoVo.
	 */
	public String getIS_NEED_UPD() {
		return IS_NEED_UPD;
	}

	public void setIS_NEED_UPD(String iS_NEED_UPD) {
		IS_NEED_UPD = iS_NEED_UPD;
	}

	public String getAVC_VER_NO() {
		return AVC_VER_NO;
	}

	public void setAVC_VER_NO(String aVC_VER_NO) {
		AVC_VER_NO = aVC_VER_NO;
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
