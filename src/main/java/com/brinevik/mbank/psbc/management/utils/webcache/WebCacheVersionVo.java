/*
 * Holds the cache package version string with a status; checkVersion compares only the version
 * string, and downloadPackage records a new version with status 0.
 */
package com.brinevik.mbank.psbc.management.utils.webcache;

import com.brinevik.android.model.ActiveRecordModel;

public class WebCacheVersionVo extends ActiveRecordModel {

	private static final long serialVersionUID = -2525275807805856973L;
	
	private String version;
	private int status;
	
	public WebCacheVersionVo(String version, int status) {
		setVersion(version);
		setStatus(status);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
