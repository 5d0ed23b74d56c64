package com.brinevik.mbank.psbc.management.utils;

import android.app.Activity;
import android.content.Context;

import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;

public class TipDialog {

    private static SingleButtonDialog dialog = null;

    public static void showTip(final Context context, String msg) {

        try {
            final String message = msg;
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if(dialog == null){
                        dialog = new SingleButtonDialog(context);
                    }
                    dialog = new SingleButtonDialog(context);
                    dialog.setTitleText("温馨提示");
                    dialog.setMessageText(message);
                    dialog.setConfirmText("确定");
                    try{
                        dialog.show();
                    }catch (Exception e1){

                    }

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
