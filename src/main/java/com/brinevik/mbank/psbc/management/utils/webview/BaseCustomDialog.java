/*
 * Base for the app's custom dialogs. It applies the shared style and layout, sizes the window to
 * wrap its content in the centre of the screen, and calls the subclass's initContent while the
 * object is still being constructed. Because of that, subclass field initializers have not run yet
 * when initContent executes.
 */
package com.brinevik.mbank.psbc.management.utils.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brinevik.mbank.psbc.management.R;

public abstract class BaseCustomDialog extends Dialog {
    private Context context;

    public BaseCustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        setContentView(R.layout.dialog_custom);

        setupWindow();
    }

    public void setupWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        initContent();
        // With a context that is not an Activity there is no activity window token, so the window
        // is typed as a system alert instead. Android allows that type only with the overlay
        // permission.
        if (!(context instanceof Activity)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public abstract void initContent();

    /**
     * Returns the same instance so the call can be chained.
     */
    public BaseCustomDialog close() {
        dismiss();
        return BaseCustomDialog.this;
    }
}
