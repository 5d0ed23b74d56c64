/*
 * Declares a serializable ActiveRecordModel subclass that adds no fields or behavior of its own.
 */
package com.brinevik.mbank.psbc.management.utils.webview.entity;

import com.brinevik.android.db.ActiveRecordModel;

/**
 * @TITLE: h5缓存地址实体bean
 */

public class WebResourceCacheVo extends ActiveRecordModel{

	private static final long serialVersionUID = -2525275807805856973L;

}
