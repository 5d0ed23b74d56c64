/*
 * Extends TopBarHelper with two string properties, value and payload, that start empty and are
 * read or replaced through plain getters and setters; the constructor passes its arguments to the
 * superclass and sets script.
 */
package com.brinevik.mbank.psbc.management.android.widget;

import android.content.Context;
import android.view.View;

import com.brinevik.mbank.psbc.management.utils.TopBarHelper;

public class JsInterface extends TopBarHelper {

	private String value = "";
	private String payload = "";

	private String script = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public JsInterface(Context context, View parentView) {
		super(context, parentView);
		script = "gotoHomePage()";
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

}
