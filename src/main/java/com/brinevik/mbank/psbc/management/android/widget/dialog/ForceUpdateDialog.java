/*
 * Shows a blocking update dialog with a title, a message, a status line and one confirm area whose
 * tap is passed to a ForceUpdateListener. The setters only store texts; onCreate applies them, and
 * it runs on the first show. show refreshes the title, message and confirm text but not the status
 * line, which is written only once in onCreate. The dialog ignores the back key and outside
 * touches and does not dismiss itself on confirm, so it stays up until the caller closes it.
 */
package com.brinevik.mbank.psbc.management.android.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;

public class ForceUpdateDialog extends ProgressDialog {

	// 确定点击事件
	private ForceUpdateListener listener;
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
	private String confirmText;
	// 确定按钮控件
	private TextView confirmView;
	// 确定布局
	private LinearLayout sureLayout;

	/**
	 * Set only through the constructor. When false, onCreate forces centered message gravity; when
	 * true, the layout's own gravity is kept.
	 */
	private boolean centerMessage = false;

	public ForceUpdateDialog(Context context, boolean centerMessage) {
		super(context);
		this.centerMessage = centerMessage;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_force_update);
		titleView = (TextView) findViewById(R.id.sc_dialog_title_txt);
		messageView = (TextView) findViewById(R.id.sc_dialog_msg_txt);
		statusView = (TextView) findViewById(R.id.tvNetStatus);
		sureLayout = (LinearLayout) findViewById(R.id.dialog_sure_ll);
		confirmView = (TextView) findViewById(R.id.tvDialogConfirm);
		titleView.setText(titleText);
		statusView.setText(statusText);
		messageView.setText(messageText);
		if (confirmText != null) {
			confirmView.setText(confirmText);
		}
		if (!centerMessage) {
			messageView.setGravity(Gravity.CENTER);
		}
		// The click is taken on the surrounding layout rather than the button text, so the
		// layout's id is what onClick matches.
		sureLayout.setOnClickListener(new ForceUpdateClickListener());
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 确定点击事件接口
	 */
	public interface ForceUpdateListener {
		void onConfirm();
	}
	/**
	 * 确定点击事件监听
	 * 
	 * @param listener
	 */
	public void OnConfirmDialogClickListener(ForceUpdateListener listener) {
		this.listener = listener;
	}

	private class ForceUpdateClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_sure_ll:
				// No dismiss follows, so the dialog stays open after the listener returns.
				listener.onConfirm();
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

	public void setConfirmText(String confirmText) {
		if (confirmText != null) {
			this.confirmText = confirmText;
		}
	}
	
	/**
	 * 设置状态内容
	 * @param statusText
	 */
	public void setStatusText(String statusText){
		this.statusText = statusText;
	}
	
	@Override
	public void show() {
		// The isShowing guard lets callers call show again while the dialog is visible, just to
		// push new texts into the views.
		if (!isShowing()) {
			super.show();
		}
		titleView.setText(titleText);
		messageView.setText(messageText);
		if (confirmText != null) {
			confirmView.setText(confirmText);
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
