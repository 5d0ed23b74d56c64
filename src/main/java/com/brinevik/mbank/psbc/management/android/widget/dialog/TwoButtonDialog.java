/*
 * Shows a two-choice dialog with a title, a message, and sure and cancel buttons whose taps go to
 * a ButtonListener; the buttons' text colors can be set as color strings. The setters only store
 * values. onCreate applies the texts and click handlers and runs on the first show. show then
 * reapplies the texts and applies the colors, which only show does. The back key and outside taps
 * are ignored and clicks do not dismiss the dialog, so closing it is up to the caller.
 */
package com.brinevik.mbank.psbc.management.android.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;

public class TwoButtonDialog extends ProgressDialog {

	// 按钮点击事件
	private ButtonListener listener;
	// 标题内容
	private String titleText;
	// 标题控件
	private TextView titleView;
	// 消息内容
	private String messageText;
	// 消息控件
	private TextView messageView;
	// 确定按钮内容
	private String sureText;
	// 取消按钮内容
	private String cancelText;
	// 确定按钮颜色
	private String sureColor = "#007AFF";
	// 取消按钮颜色
	private String cancelColor = "#007AFF";
	// 确定按钮
	private TextView sureView;
	// 取消按钮
	private TextView cancelView;
	// 确定布局
	private LinearLayout sureLayout;
	// 取消布局
	private LinearLayout cancelLayout;

	public TwoButtonDialog(Context context) {
		super(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sure_cancel);
		sureView = (TextView) findViewById(R.id.tvSure);
		cancelView = (TextView) findViewById(R.id.tvCancel);
		titleView = (TextView) findViewById(R.id.tvTitle);
		messageView = (TextView) findViewById(R.id.tvMsg);
		sureLayout = (LinearLayout) findViewById(R.id.llSure);
		cancelLayout = (LinearLayout) findViewById(R.id.llCancel);

		titleView.setText(titleText);

		// Both layouts share the handler type, and onClick decides sure or cancel by the layout
		// id.
		sureLayout.setOnClickListener(new ButtonClickListener());
		cancelLayout.setOnClickListener(new ButtonClickListener());
		messageView.setText(messageText);
		if (sureText != null) {
			sureView.setText(sureText);
		}
		if (cancelText != null) {
			cancelView.setText(cancelText);
		}
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 确定、取消点击事件接口
	 */
	public interface ButtonListener {
		void onSure();

		void onCancel();
	}

	/**
	 * 确定、取消点击事件监听
	 * 
	 * @param listener
	 */
	public void OnDialogClickListener(ButtonListener listener) {
		this.listener = listener;
	}

	private class ButtonClickListener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llSure:
				listener.onSure();
				break;
			case R.id.llCancel:
				listener.onCancel();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置标题内容
	 * 
	 * @param titleText
	 */
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * 设置消息内容
	 * 
	 * @param messageText
	 */
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	/**
	 * 设置确定、取消按钮文字
	 */
	public void setButtonTexts(String sureText, String cancelText) {
		if (sureText != null) {
			this.sureText = sureText;
		}
		if (cancelText != null) {
			this.cancelText = cancelText;
		}
	}

	/**
	 * 设置确定、取消按钮颜色
	 */
	public void setButtonColors(String sureColor, String cancelColor) {
		// Stored without checks. A null or empty value leaves that button's layout color, and any
		// other string is parsed in show.
		this.sureColor = sureColor;
		this.cancelColor = cancelColor;
	}

	@Override
	public void show() {
		// super.show runs onCreate on the first call, so the views exist before the texts and
		// colors below are applied.
		super.show();
		titleView.setText(titleText);
		messageView.setText(messageText);
		if (sureText != null) {
			sureView.setText(sureText);
		}
		if (cancelText != null) {
			cancelView.setText(cancelText);
		}
		// Color.parseColor accepts forms such as "#007AFF" or "#FF007AFF" and throws
		// IllegalArgumentException for strings it cannot parse, so a bad value fails here in show.
		if (!TextUtils.isEmpty(sureColor)) {
			sureView.setTextColor(Color.parseColor(sureColor));
		}
		if (!TextUtils.isEmpty(cancelColor)) {
			cancelView.setTextColor(Color.parseColor(cancelColor));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
