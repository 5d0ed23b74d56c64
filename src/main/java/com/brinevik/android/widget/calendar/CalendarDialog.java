/*
 * Hides the calendar by posting one task to the handler, which hides the content view, dismisses
 * the dialog, tells the web page through a JavaScript URL, then notifies the hide listener.
 */
package com.brinevik.android.widget.calendar;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

public class CalendarDialog {
    View contentView;

    Dialog dialog;

    Handler handler;

    private HideListener listener;

    private WebView webView;

    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.GONE);
                dialog.dismiss();
                webView.loadUrl("javascript:Fw.Calendar.onHidden()");
                listener.onHidden();
            }
        });
    }
}
