/*
 * Builds WeChat share requests for an image or a web page and sends them through an API handle
 * created with the app id. Image shares run on the calling thread and use a 150x150 PNG thumbnail.
 * Web page shares run on a new thread. They take their thumbnail from imageUrl and fall back to
 * the notice_icon drawable when no image comes back or it can't be brought under 32 KB. The
 * constructor writes the WebView and callback name to static fields, so the most recently built
 * instance sets them for all.
 */
package com.brinevik.mbank.psbc.management.wxshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.utils.ImageUtils;
import com.brinevik.utils.StringUtils;

public class WeChatShare {
	/**
	 * Fallback title and link that shareWebpage uses when the caller passes an empty title or url.
	 */
	final String appName = "示例应用";
	final String homeUrl = "http://www.bank.example";
	public static WebView webView = null;
	public static String shareCallback = null;
	
	private final IWXAPI api;
	private final Context context;

	public WeChatShare(Context context, WebView webView, String shareCallback) {
		this.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		this.context = context;
		this.webView = webView;
		this.shareCallback = shareCallback;
	}

	// 分享图片，scene为0分享给微信好友，否则分享到朋友圈
	@SuppressWarnings("deprecation")
	public void shareImage(int scene, Bitmap bitmap) {
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		// The thumbnail is scaled to 150x150 and stored as PNG; compress is told to recycle the
		// scaled bitmap once encoded.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);		
		msg.thumbData = BitmapUtils.compress(thumbBmp, true);		// 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the type prefix followed by the current time in milliseconds, for
		// example "img" and then those digits.
		req.transaction = createTransactionId("img");
		req.message = msg;
		// Only 0 selects a chat session; every other value, negatives included, posts to the
		// timeline.
		if (scene == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}
	
	// 分享链接，scene为0分享给微信好友，否则分享到朋友圈
	@SuppressWarnings("deprecation")
	public void shareWebpage(final int scene, final String title, final String description, final String url, final String imageUrl) {
		// Building and sending both happen on this new thread, so the method returns before the
		// thumbnail is fetched or the request is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
		        webpage.webpageUrl = StringUtils.isEmpty(url) ? homeUrl : url;		// 链接为空，默认分享首页
		        
		        WXMediaMessage msg = new WXMediaMessage(webpage);
		        msg.title = StringUtils.isEmpty(title) ? appName : title;		// title为空，默认分享app名字
		        msg.description = StringUtils.isEmpty(description) ? "" : description;
		        
		        Bitmap thumbBmp = null;
		        // downloadBitmap is called even when imageUrl is empty; the check below counts an
		        // empty url or a null result as a failure.
		        Bitmap tempBmp = ImageUtils.downloadBitmap(imageUrl);
		        if (StringUtils.isEmpty(imageUrl) || tempBmp == null) {//图片地址为空或获取图片失败，默认分享app图标
		        	// Fallback path: decode the app icon, scale it to 150x150, recycle the
		        	// full-size decode and store the thumbnail as PNG.
		        	tempBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.notice_icon);
		        	thumbBmp = Bitmap.createScaledBitmap(tempBmp, 150, 150, true);
		        	tempBmp.recycle();
		        	msg.thumbData = BitmapUtils.compress(thumbBmp, true);
		        } else {
		        	Bitmap bmp = Bitmap.createScaledBitmap(tempBmp, 150, 150, true);		// 设置缩略图
		        	tempBmp.recycle();
		        	msg.thumbData = BitmapUtils.compressToSize(bmp, 32, true);		// 缩略图压缩到32K以内
		        	// compressToSize can stop at JPEG quality 50 and still be too big, so the
		        	// length is checked again; for example, 40000 bytes is 39.06 KB, which
		        	// switches to the icon.
		        	if (msg.thumbData.length / 1024.0F >= 32.0F) {	//如果压缩不到32K，使用app图标分享
		        		tempBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.notice_icon);
			        	thumbBmp = Bitmap.createScaledBitmap(tempBmp, 150, 150, true);
			        	tempBmp.recycle();
			        	msg.thumbData = BitmapUtils.compress(thumbBmp, true);
		        	}
		        }
		   
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        req.transaction = createTransactionId("webpage");
		        req.message = msg;
		        if (scene == 0)
					req.scene = SendMessageToWX.Req.WXSceneSession;
				else
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
		        api.sendReq(req);
			}
		}).start();
    }

	/**
	 * A null type gives only the millisecond digits; otherwise the type becomes a prefix.
	 */
	private String createTransactionId(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
}
