/*
 * Builds a full-screen loading dialog whose content is an inflated layout holding a frame
 * animation view, optionally with a text line. Both showLoading variants inflate a layout and
 * create a non-cancelable dialog with the CustomDialog theme. They then load 18 frame ids into the
 * view, add the content and start a thread that runs run() to start the animation. The newest
 * dialog and view are kept in static fields, and each call replaces them. The dialog is returned
 * without being shown, so callers must call show on it and later dismiss it.
 */
package com.brinevik.mbank.psbc.management.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;

public class LoadingDialog extends Dialog implements Runnable {
	/**
	 * Shared with run(), which starts the animation of whichever view the latest showLoading call
	 * stored here.
	 */
	public static LoadingView loadingView;
	public static LoadingDialog loadingDialog = null;
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private static void setLoadingImages(LoadingView loadingView){
		// Frames are passed in order from 000 through 017, 18 ids in all.
		loadingView.setImageIds(new int[] {
				R.drawable.wait_loading_000,
				R.drawable.wait_loading_001,
				R.drawable.wait_loading_002,
				R.drawable.wait_loading_003,
				R.drawable.wait_loading_004,
				R.drawable.wait_loading_005,
				R.drawable.wait_loading_006,
				R.drawable.wait_loading_007,
				R.drawable.wait_loading_008,
				R.drawable.wait_loading_009,
				R.drawable.wait_loading_010,
				R.drawable.wait_loading_011,
				R.drawable.wait_loading_012,
				R.drawable.wait_loading_013,
				R.drawable.wait_loading_014,
				R.drawable.wait_loading_015,
				R.drawable.wait_loading_016,
				R.drawable.wait_loading_017
		});
	}

	@Override
	public void run() {
	    loadingView.startAnim();
	}
	
	/**
	 * show loading
	 * @param activity
	 */
	public static LoadingDialog showLoading(Activity activity) {
		if(loadingDialog != null){
			loadingDialog = null;
		}
        LayoutInflater systemService = LayoutInflater.from(activity);
        // Inflated with no parent; addContentView below supplies fill-parent, centered layout
        // params in its place.
        View inflate = systemService.inflate(R.layout.custom_progress_dialog, null);
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        param.gravity= Gravity.CENTER;
        loadingDialog = new LoadingDialog(activity,R.style.CustomDialog);
		
        loadingDialog.setCancelable(false);
        loadingView = (LoadingView) inflate.findViewById(R.id.progress_imageview);
        setLoadingImages(loadingView);
        loadingDialog.addContentView(inflate, param);
        // run() executes on this new thread and calls startAnim on the static view set just above.
        new Thread(loadingDialog).start();
        return loadingDialog;
	}
	
	/**
	 * show loading with message
	 * @param context
	 * @param message
	 */
	public static LoadingDialog showLoading(Context context, String message) {
		if(loadingDialog != null){
			loadingDialog = null;
		}
        LayoutInflater systemService = LayoutInflater.from(context);
        View inflate = systemService.inflate(R.layout.custom_progress_txt_dialog, null);
        TextView tv = (TextView) inflate.findViewById(R.id.progress_dialog_tv);
        tv.setVisibility(View.VISIBLE);
        // A null or empty message becomes "..." so the text line never shows blank.
        if (TextUtils.isEmpty(message)) {
        	message = "...";
        }
		tv.setText(message);
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        param.gravity= Gravity.CENTER;
        loadingDialog = new LoadingDialog(context,R.style.CustomDialog);
		
        loadingDialog.setCancelable(false);
        loadingView = (LoadingView) inflate.findViewById(R.id.progress_imageview);
        setLoadingImages(loadingView);
        loadingDialog.addContentView(inflate, param);
        // Same hand-off as the activity variant: run() on a new thread starts the animation of the
        // view stored above.
        new Thread(loadingDialog).start();
        return loadingDialog;
	}
}
