/*
 * Manages a single static wait dialog with a message and an animated image. showWait closes any
 * earlier dialog, builds a new one on the given context, starts the image's frame animation and
 * shows the dialog. dismissWait closes it and clears every static reference.
 */
package com.brinevik.mbank.psbc.management.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;

public class WaitDialog extends Dialog {
	
	/**
	 * Only one dialog is tracked. Each showWait call first closes the previous one, so dismissWait
	 * closes the current one.
	 */
	private static WaitDialog waitDialog;
	private static TextView messageView;
	private static AnimationDrawable animation;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static void showWait(Context mContext, String message, boolean touchDismiss, DialogInterface.OnCancelListener listener) {
		dismissWait();
		waitDialog = new WaitDialog(mContext, R.style.MyProgressDialog);
		waitDialog.setContentView(R.layout.dialog_splash_progress);
		messageView = (TextView) waitDialog.findViewById(R.id.progress_dialog_tv);
		ImageView imageView =(ImageView) waitDialog.findViewById(R.id.progress_dialog_iv);
		// The image's background must be an AnimationDrawable for this cast to succeed.
		animation =  (AnimationDrawable) imageView.getBackground();
		messageView.setText(message);
		// touchDismiss decides whether the back key and outside taps cancel the dialog, and on
		// cancel the given listener runs.
		waitDialog.setCancelable(touchDismiss);
		waitDialog.setOnCancelListener(listener);
		waitDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		waitDialog.getWindow().getAttributes();
		if (waitDialog != null) {
			// Exceptions from starting the animation or showing the dialog are caught and ignored,
			// leaving the dialog built but possibly not visible.
			try{
				animation.start();
				waitDialog.show();
			}catch(Exception e){
				
			}
			
		}
	}
	
	public static void dismissWait() {
		if (waitDialog != null) {
			// The dialog may belong to a screen that is already gone.
			try {
				waitDialog.dismiss();
			} catch (Exception e) {
			}
		}
		// Cleared even when dismiss threw, so the next showWait starts from empty state.
		waitDialog = null;
		messageView = null;
		animation = null;
	}
}
