/*
 * Holds one index entry: a resource url and the expected MD5 of its file, which ResourceFileStore
 * uses both in the file name and to check the file's content.
 */
package com.brinevik.mbank.psbc.management.utils.webcache;

import com.brinevik.android.model.ActiveRecordModel;

public class WebCacheResourceVo extends ActiveRecordModel {

	private static final long serialVersionUID = -2525275807805856973L;

	private String url;
	private String md5;

	public WebCacheResourceVo(String url, String md5) {
		setUrl(url);
		setMd5(md5);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
