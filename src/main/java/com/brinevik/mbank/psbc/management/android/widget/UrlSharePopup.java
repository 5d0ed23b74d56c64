/*
 * Shares a web link through WeChatShare.shareWebpage, either at once or from a popup with friend,
 * moments and cancel buttons. One shared instance keeps the title, description, thumbnail, link,
 * WebView and extra text in fields that share sets on each call. The popup listeners and shareLink
 * read them only when they run, so a reused popup sends the latest values. Before a popup share,
 * DeviceHelper checks that the target package is installed and a toast is shown if it is missing.
 */
package com.brinevik.mbank.psbc.management.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.wxshare.WeChatShare;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;

public class UrlSharePopup {
	// 分享弹窗UI以及对应的popupWindow对象
	private PopupWindow popupWindow;

	// 上下文环境，分享链接与图片时使用
	private Context context;
	// 微信分享时的标题（链接分享使用）
	private String title;
	// 微信分享时的描述（链接分享使用）
	private String desc;
	// 微信链接分享使用的小图标的链接
	private String thumbUrl;
	// 微信链接的链接地址
	private String url;
	// 当前页面的WebView，传给微信分享类
	private WebView webView;
	// 需要回调扩展的信息
	private String shareExtra;
	// 防止重复点击
	private long currentClickTime = 0;
	private long previousClickTime = 0;
	private SingleButtonDialog dialog = null;
	// 客户端视为单例
		private static UrlSharePopup instance = null;

		/**
		 * Creates the instance on the first call and returns it afterwards.
		 */
		public static UrlSharePopup getInstance() {
			if (instance == null) {
				instance = new UrlSharePopup();
			}
			return instance;
		}
	/**
	 * 根据不同的分享类型，直接分享或通过弹窗进行分享（链接分享）
	 * 
	 * @param context
	 *            用于分享的activity上下文
	 * @param popActivity
	 *            弹窗显示所依附的View
	 * @param shareTitle
	 *            微信分享内容标题
	 * @param shareDesc
	 *            微信链接分享详情描述
	 * @param thumbUrl
	 *            微信链接分享使用的小图标的链接
	 * @param linkUrl
	 *            微信链接的链接地址
	 * @param shareType
	 *            分享类型：3，表示分享给好友（直接分享）； 4，表示分享到朋友圈（直接分享）；其他，表示通过弹窗进行分享
	 * @param webView
	 *            当前页面的webview
	 */
	public void share(Context context, View popActivity, String shareTitle, String shareDesc, String thumbUrl, String linkUrl, String shareType,
                      String extra, WebView webView, String shareExtra) {
		// Stored on every call, including when the popup is reused, because its listeners read
		// these fields at tap time.
		this.context = context;
		this.title = shareTitle;
		this.desc = shareDesc;
		this.thumbUrl = thumbUrl;
		this.url = linkUrl;
		this.webView = webView;
		this.shareExtra = shareExtra;
		// The isEmpty test guards equals against null; "3" and "4" share at once without the
		// package check, and null, empty or any other type opens the popup.
		if (!StringUtils.isEmpty(shareType) && shareType.equals("3")) {
			// 分享给朋友
			shareLink(context, "Wechat", true);
		} else if (!StringUtils.isEmpty(shareType) && shareType.equals("4")) {
			// 分享到朋友圈
			shareLink(context, "WechatMoments", true);
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			// The popup and its listeners are created once per context and reused for later calls from it.
			if (null == popupWindow || popupWindow.getContentView().getContext() != context) {
				View linkView = inflater.inflate(R.layout.pup_share, null);
				popupWindow = new PopupWindow(linkView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				bindClickListeners(linkView);
			}
			// These settings are reapplied on every show; the popup is centered in the window of
			// popActivity, which must already be attached.
			popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.showAtLocation(popActivity, Gravity.CENTER, 0, 0);
		}
	}


	/**
	 * 绑定分享图标点击事件
	 * 
	 * @param linkView
	 */
	private void bindClickListeners(View linkView) {
		LinearLayout circleLayout = (LinearLayout) linkView.findViewById(R.id.ll_circle);
		LinearLayout friendLayout = (LinearLayout) linkView.findViewById(R.id.ll_friend);
		LinearLayout cancelView = (LinearLayout) linkView.findViewById(R.id.cancel);
		friendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timestamps are shared with the moments button: a tap is acted on only 2000
				// ms or more after the previous tap on either button, and ignored taps still move
				// the timestamp, so steady taps 1 s apart never share after the first.
				currentClickTime = System.currentTimeMillis();
				if ((currentClickTime - previousClickTime) < 2000) {
					previousClickTime = currentClickTime;
				} else {
					previousClickTime = currentClickTime;
					// 验证微信客户端是否安装，存在直接进行分享
					boolean isAppInstalled = DeviceHelper.isPackageInstalled(context, "com.tencent.mm");
					if (!isAppInstalled) {
						ToastUtils.show(context, "未安装微信APP!");
					} else {
						shareLink(context, "Wechat", true);
					}
				}
			}
		});
		circleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentClickTime = System.currentTimeMillis();
				if ((currentClickTime - previousClickTime) < 2000) {
					previousClickTime = currentClickTime;
				} else {
					previousClickTime = currentClickTime;
					// 验证微信客户端是否安装，存在，直接进行分享，否则提示
					boolean isAppInstalled = DeviceHelper.isPackageInstalled(context, "com.tencent.mm");
					if (!isAppInstalled) {
						ToastUtils.show(context, "未安装微信APP!");
					} else {
						shareLink(context, "WechatMoments", true);
					}
				}
			}
		});
		// Cancel only closes the popup; nothing is shared.
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 微信分享：分享链接（activity）
	 * 
	 * @param context
	 * @param type
	 * @param isAgencySign
	 */
	private void shareLink(Context context, final String type, final boolean isAgencySign) {
		BitmapFactory.decodeResource(context.getResources(), R.drawable.notice_icon);
		// 链接为空时使用默认地址
		final String link = StringUtils.isEmpty(url) ? "http://www.bank.example" : url;
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// "Wechat" maps to scene 0 and "WechatMoments" to scene 1; any other type string
				// does nothing, and in both branches the popup is dismissed before sharing.
				if (type.equals("Wechat")) {
					// 微信分享：分享给好友
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					WeChatShare weChat = new WeChatShare(activity, webView, shareExtra);
					// Unlike the screenshot popup, the extra text given to WeChatShare is
					// shareExtra, while desc goes into the webpage description.
					weChat.shareWebpage(0, title, desc, link, thumbUrl);
				} else if (type.equals("WechatMoments")) {
					// 微信分享：分享到朋友圈
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					WeChatShare weChat = new WeChatShare(activity, webView, shareExtra);
					weChat.shareWebpage(1, title, desc, link, thumbUrl);
				}
			}
		});
	}
}
