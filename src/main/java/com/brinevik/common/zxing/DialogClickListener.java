package com.brinevik.common.zxing;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框确定或取消时关闭页面
 */
public final class DialogClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity activityToFinish;

	public DialogClickListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		activityToFinish.finish();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activityToFinish.finish();
	}
}
