/*
 * Shows a single-button tip dialog with the given message, building it on the UI thread, and the
 * confirm button dismisses it. context must be an Activity; otherwise the cast throws, the outer
 * catch swallows the exception and nothing is shown.
 */
package com.brinevik.mbank.psbc.management.utils;

import android.app.Activity;
import android.content.Context;

import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;

public class TipDialog {

    /**
     * Holds only the most recent dialog; each call replaces it.
     */
    private static SingleButtonDialog dialog = null;

    public static void showTip(final Context context, final String msg) {

        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    dialog = new SingleButtonDialog(context);
                    dialog.setTitleText("温馨提示");
                    dialog.setMessageText(msg);
                    dialog.setConfirmText("确定");
                    // Exceptions from show are ignored, and the confirm listener is still attached
                    // afterwards.
                    try{
                        dialog.show();
                    }catch (Exception e1){

                    }

                    // The local copy makes the listener dismiss this dialog, even if a later
                    // showTip call has already replaced the static field.
                    final SingleButtonDialog current = dialog;
                    dialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            current.dismiss();
                        }
                    });
                }
            });
        } catch(Exception e) {

        }
    }
}
