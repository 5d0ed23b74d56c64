package com.brinevik.mbank.psbc.management.android.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.brinevik.utils.download.DownloadLoadingView;

/**
 * 等待框中的帧动画控件：与下载框的帧动画相同（setImageIds、startAnim）
 */
public class LoadingView extends DownloadLoadingView {

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
