/*
 * Shows an update prompt with a title, a message, a status line and two choices, sure and cancel,
 * reported through an OptionListener. The setters only store values. onCreate runs on the first
 * show; it finds the views, applies the texts and wires both button areas to one click handler
 * that tells them apart by id. show refreshes the title, message and button texts, but the status
 * line is written only in onCreate. Neither choice dismisses the dialog, and the back key and
 * outside touches are ignored, so the caller must close it from the listener.
 */
package com.brinevik.mbank.psbc.management.android.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;

public class OptionalUpdateDialog extends ProgressDialog {

	// 按钮点击事件
	private OptionListener listener;
	// 标题内容
	private String titleText;
	// 标题控件
	private TextView titleView;
	// 消息内容
	private String messageText;
	// 消息控件
	private TextView messageView;
	// 状态内容
	private String statusText;
	// 状态控件
	private TextView statusView;
	// 确定按钮内容
	private String sureText;
	// 取消按钮内容
	private String cancelText;
	// 确定按钮
	private TextView sureView;
	// 取消按钮
	private TextView cancelView;
	// 确定布局
	private LinearLayout sureLayout;
	// 取消布局
	private LinearLayout cancelLayout;

	public OptionalUpdateDialog(Context context) {
		super(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_opt_update);
		sureView = (TextView) findViewById(R.id.dialog_sure_tv);
		cancelView = (TextView) findViewById(R.id.dialog_cancel_tv);
		titleView = (TextView) findViewById(R.id.sc_dialog_title_txt);
		messageView = (TextView) findViewById(R.id.sc_dialog_msg_txt);
		statusView = (TextView) findViewById(R.id.tvNetStatus);
		sureLayout = (LinearLayout) findViewById(R.id.sc_dialog_sure_ll);
		cancelLayout = (LinearLayout) findViewById(R.id.sc_dialog_cancel_ll);
		titleView.setText(titleText);
		statusView.setText(statusText);
		// Two instances of one handler class; onClick branches on the id of the clicked layout.
		sureLayout.setOnClickListener(new OptionClickListener());
		cancelLayout.setOnClickListener(new OptionClickListener());
		messageView.setText(messageText);
		// Button texts left null keep the labels defined in the layout.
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
	public interface OptionListener {
		void onSure();

		void onCancel();
	}

	/**
	 * 确定、取消点击事件监听
	 * 
	 * @param listener
	 */
	public void OnDialogClickListener(OptionListener listener) {
		this.listener = listener;
	}

	private class OptionClickListener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the two layout ids lead anywhere; any other view id falls to default and does
			// nothing.
			switch (v.getId()) {
			case R.id.sc_dialog_sure_ll:
				listener.onSure();
				break;
			case R.id.sc_dialog_cancel_ll:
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
		// Each argument is applied on its own, so a null keeps that button's earlier text; for
		// example, setButtonTexts(null, "Later") changes only the cancel label.
		if (sureText != null) {
			this.sureText = sureText;
		}
		if (cancelText != null) {
			this.cancelText = cancelText;
		}
	}

	/**
	 * 设置状态内容
	 * 
	 * @param statusText
	 */
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	@Override
	public void show() {
		// Guarded so that calling show on a visible dialog only refreshes the texts below.
		if (!isShowing()) {
			super.show();
		}
		titleView.setText(titleText);
		messageView.setText(messageText);
		if (sureText != null) {
			sureView.setText(sureText);
		}
		if (cancelText != null) {
			cancelView.setText(cancelText);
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
