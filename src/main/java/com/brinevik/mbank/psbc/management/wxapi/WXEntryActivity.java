/*
 * Receives callbacks from the WeChat SDK after a share. The API is created in onCreate, and both
 * the launch intent and any later intent are passed to it with this activity as the handler.
 * `onResp` turns the response code into a message and shows it in a dialog that finishes the
 * activity on confirm. On success it also calls the JavaScript callback named in WeChatShare on
 * its static WebView.
 */
package com.brinevik.mbank.psbc.management.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.wxshare.WeChatShare;
import com.brinevik.utils.StringUtils;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化api
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// Failures while handling the launch intent are only printed, so the activity stays open
		// with no dialog.
		try {
			wxApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent returns the latest one from WeChat.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * 这里就是用来接收从微信发来的请求的
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 当操作完毕之后，微信向App发送回来的返回结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Every branch below overwrites this, so this first value never reaches the dialog.
		shareResult = "分享成功";
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// 分享成功
				shareResult = "分享成功";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// 取消分享
				shareResult = "分享取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// 权限被拒绝
				shareResult = "分享被拒绝";
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				// 应用不支持
				shareResult = "不支持错误";
				break;
			default:
				shareResult = "分享返回";
				break;
		}
		showResultDialog(shareResult);
		// 分享成功后调用网页中的js回调方法
		final WebView webView = WeChatShare.webView;
		final String shareCallback = WeChatShare.shareCallback;
		// The callback runs only on success, with a non-empty callback name and a WebView still
		// set.
		if(!StringUtils.isEmpty(shareCallback) && webView!=null && "分享成功".equals(shareResult)){
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	// A callback named "onShared" produces "javascript:onShared()", which takes no
	            	// arguments.
	            	webView.loadUrl("javascript:"+shareCallback+"()");
	            }
	        });
		}
	}

	private SingleButtonDialog resultDialog = null;
	/**
	 * Read by `onResp` after the switch to decide whether to run the page callback.
	 */
	String shareResult;
	private void showResultDialog(final String result) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// A new dialog is built on each call, and the field keeps only the latest one.
            	resultDialog = new SingleButtonDialog(WXEntryActivity.this);
        		resultDialog.setTitleText("温馨提示");
        		resultDialog.setMessageText(result);
        		resultDialog.setConfirmText("确 定");
        		resultDialog.show();
        		resultDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
        			@Override
        			public void onConfirm() {
        				resultDialog.dismiss();
        				// Closes the activity once the user acknowledges the result, unless it is
        				// already finishing.
        				if (!WXEntryActivity.this.isFinishing()) {
        					WXEntryActivity.this.finish();
        				}
        			}
        		});
            }
        });
	}
}
