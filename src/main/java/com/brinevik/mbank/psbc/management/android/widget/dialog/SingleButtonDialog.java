/*
 * Shows a one-button notice with a title and a message; tapping the button area calls a
 * ConfirmListener. Texts set before the first show are applied in onCreate. show reapplies the
 * title, message and button text after super.show, so later changes appear. The back key and
 * outside touches do not close the dialog and the click does not dismiss it, so the caller closes
 * it.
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

public class SingleButtonDialog extends ProgressDialog {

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
	private String sureText;
	
	// 确定按钮
	private TextView confirmView;
	// 确定布局
	private LinearLayout sureLayout;

	/**
	 * Stays false, so onCreate always sets centered gravity on the message.
	 */
	private boolean centerMessage = false;

	public SingleButtonDialog(Context context) {
		super(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sure);
		titleView = (TextView) findViewById(R.id.sc_dialog_title_txt);
		messageView = (TextView) findViewById(R.id.sc_dialog_msg_txt);
		sureLayout = (LinearLayout) findViewById(R.id.dialog_sure_ll);
		confirmView = (TextView) findViewById(R.id.tvDialogConfirm);
		
		titleView.setText(titleText);
		messageView.setText(messageText);
		if (sureText != null) {
			confirmView.setText(sureText);
		}
		if (!centerMessage) {
			messageView.setGravity(Gravity.CENTER);
		}
		// The click is bound to the surrounding layout, so onClick matches the layout's id, not
		// the text view's.
		sureLayout.setOnClickListener(new ConfirmClickListener());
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

	private class ConfirmClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_sure_ll:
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

	/**
	 * Stores into sureText. A null is ignored, so the previous text or the layout's label remains.
	 */
	public void setConfirmText(String confirmText) {
		if (confirmText != null) {
			this.sureText = confirmText;
		}
	}
	
	@Override
	public void show() {
		// The first call runs onCreate through super.show, so the views are ready before the text
		// writes below.
		super.show();
		titleView.setText(titleText);
		messageView.setText(messageText);
		if (sureText != null) {
			confirmView.setText(sureText);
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
