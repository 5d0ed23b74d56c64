/*
 * Callback for a sensitivity check: success carries a flag and content text, and failure carries
 * nothing.
 */
package com.belnoro.mobileagent.netwssdk.view.listener;

public interface SensitivityAnalyzeListener {
    void onSuccess(boolean isSensitive, String sensitiveContent);

    void onFail();
}
