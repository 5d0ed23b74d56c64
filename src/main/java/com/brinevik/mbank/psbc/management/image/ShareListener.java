package com.brinevik.mbank.psbc.management.image;

import android.graphics.Bitmap;

/**
 * 分享图片（长截图）的结果回调
 */
public interface ShareListener {

	void onStart();

	void onSuccess(Bitmap bitmap, boolean isRoundRect);

	void onFailure(int errorCode, String error);
}
