package com.belnoro.global.devtools.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The SDK's dialog type.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }
}
