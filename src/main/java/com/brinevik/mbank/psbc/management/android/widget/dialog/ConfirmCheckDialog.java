/*
 * Builds a modal confirmation dialog with a title, a message that may be plain or styled, a
 * confirm button and a notice checkbox. Callers set the texts and a ConfirmListener before showing
 * it. onCreate runs on the first show, inflates the layout and applies the stored texts, and show
 * reapplies them so changes made between shows appear. Tapping confirm calls the listener and then
 * dismisses the dialog. The back key and outside touches cannot close it, and isNoticeChecked
 * reports the checkbox state.
 */
package com.brinevik.mbank.psbc.management.android.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;

public class ConfirmCheckDialog extends ProgressDialog {

	// 确定点击事件
	private ConfirmListener listener;
	// 标题内容
	private String titleText;
	// 标题控件
	private TextView titleView;
	// 消息内容
	private String messageText;
	// 消息控件
	private TextView messageView;
	// 确定按钮内容
	private String confirmText;
	// 是否左对齐
	private boolean alignLeft = false;
	// 确定按钮控件
	private TextView confirmView;
	// 通知复选框
	private CheckBox noticeBox;

	/**
	 * Styled message; when non-null it wins over messageText in both onCreate and show.
	 */
	private SpannableStringBuilder richMessage;

	public ConfirmCheckDialog(Context context) {
		super(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_s);
		titleView = (TextView) findViewById(R.id.tvDialogSureTitle);
		messageView = (TextView) findViewById(R.id.tvDialogSureCMsg);
		confirmView = (TextView) findViewById(R.id.tvDialogSureConfirm);
		noticeBox = (CheckBox) findViewById(R.id.cbNotice);
		titleView.setText(titleText);
		if (alignLeft) {
			messageView.setGravity(Gravity.LEFT | Gravity.CENTER);
		}
		if (richMessage != null) {
			messageView.setText(richMessage);
		} else {
			messageView.setText(messageText);
		}
		if (confirmText != null) {
			confirmView.setText(confirmText);
		}
		confirmView.setOnClickListener(new ConfirmClickListener());
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 确定点击事件接口
	 */
	public interface ConfirmListener {
		void onConfirm();
	}

	/**
	 * 确定点击事件监听
	 * 
	 * @param listener
	 */
	public void OnConfirmDialogClickListener(ConfirmListener listener) {
		this.listener = listener;
	}

	private class ConfirmClickListener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The listener is called first and then the dialog closes itself, so callers need not
			// dismiss it from onConfirm.
			case R.id.tvDialogSureConfirm:
				listener.onConfirm();
				dismiss();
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
	 * A null argument is ignored, so an earlier text stays, or the layout's default text if none
	 * was ever set.
	 */
	public void setConfirmText(String confirmText) {
		if (confirmText != null) {
			this.confirmText = confirmText;
		}
	}

	@Override
	public void show() {
		// On the first call super.show runs onCreate, so the views below are found before they are
		// written; later calls only refresh the texts.
		super.show();
		titleView.setText(titleText);
		if (richMessage != null) {
			messageView.setText(richMessage);
		} else {
			messageView.setText(messageText);
		}
		if (confirmText != null) {
			confirmView.setText(confirmText);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the dialog up until confirm is tapped, since outside
		// touches are also disabled in onCreate.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The checkbox is only found in onCreate, so before the first show this reports false.
	 */
	public boolean isNoticeChecked() {
		if (noticeBox != null) {
			return noticeBox.isChecked();
		}
		return false;
	}
	
	public void setRichMessage(SpannableStringBuilder richMessage) {
		this.richMessage = richMessage;
	}
}
