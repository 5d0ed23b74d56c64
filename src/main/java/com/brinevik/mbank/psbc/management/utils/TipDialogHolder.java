package com.brinevik.mbank.psbc.management.utils;

import android.content.Context;

/**
 * 提示框（同 TipDialog.showTip）
 */
public class TipDialogHolder {

    public static void show(Context context, String msg) {
        TipDialog.showTip(context, msg);
    }
}
