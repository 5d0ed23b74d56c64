/*
 * Declares how a plugin reports back: a result by request code, a plain message, or success or
 * failure with a keep-callback flag.
 */
package com.brinevik.mbank.psbc.management.android.plugin;

public interface PluginCallback {
	public void sendResult(final int requestCode, final boolean flag, final String values);

	void sendMessage(final String message);

	public void sendSuccess(String successId, boolean isKeepCallback, String message);

	public void sendFailure(String successId, boolean isKeepCallback, String message);
}
