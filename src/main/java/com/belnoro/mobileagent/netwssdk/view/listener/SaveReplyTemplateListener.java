/*
 * Callback that reports only success or failure, with no data attached.
 */
package com.belnoro.mobileagent.netwssdk.view.listener;

public interface SaveReplyTemplateListener {
    void onSuccess();

    void onFail();
}
