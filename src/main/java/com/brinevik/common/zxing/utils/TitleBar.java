package com.brinevik.common.zxing.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.brinevik.common.zxing.R;

/**
 * 扫码页/二维码页的标题栏（布局 title_bar）
 */
public class TitleBar {

	private final TextView titleView;
	private final TextView leftButton;
	private final TextView rightButton;

	public TitleBar(Activity activity, View root) {
		titleView = (TextView) root.findViewById(R.id.title_bar_title);
		leftButton = (TextView) root.findViewById(R.id.title_bar_left);
		rightButton = (TextView) root.findViewById(R.id.title_bar_right);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftButton(String text, boolean visible, View.OnClickListener listener) {
		setButton(leftButton, text, visible, listener);
	}

	public void setRightButton(String text, boolean visible, View.OnClickListener listener, float textSize) {
		setButton(rightButton, text, visible, listener);
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setRightText(String text, boolean visible, View.OnClickListener listener) {
		setButton(rightButton, text, visible, listener);
	}

	// 文字为空时保留布局中的默认文字
	private static void setButton(TextView button, String text, boolean visible, View.OnClickListener listener) {
		if (text != null && text.length() > 0) {
			button.setText(text);
		}
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		button.setOnClickListener(listener);
	}
}
