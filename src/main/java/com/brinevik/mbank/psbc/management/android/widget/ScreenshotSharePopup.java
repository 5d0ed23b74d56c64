/*
 * Captures the current activity screen, or takes a bitmap fetched by a ShareRequest, and passes it
 * to WeChatShare either at once or from a popup with friend, moments and cancel buttons. One
 * shared instance keeps the latest context, title, crop percentages, WebView and extra text in
 * fields, because the click listeners and share helpers read them later instead of taking them as
 * arguments. share and shareWithCallback set those fields and pick a path by type string. They
 * reuse the popup view while the context stays the same. Each share ends on the UI thread, where
 * any popup is dismissed before WeChatShare.shareImage is called.
 */
package com.brinevik.mbank.psbc.management.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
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
import com.brinevik.mbank.psbc.management.image.ShareListener;
import com.brinevik.mbank.psbc.management.screenshot.ShareRequest;
import com.brinevik.mbank.psbc.management.wxshare.WeChatShare;
import com.brinevik.utils.StringUtils;

import java.math.BigDecimal;

public class ScreenshotSharePopup {
    // 分享弹窗UI以及对应的popupWindow对象
    private View shareView;
    private PopupWindow popupWindow;

    // 上下文环境，分享链接与图片时使用
    private Context context;
    // 微信分享时的标题
    private String title;
    // 分享时传给微信分享类的扩展信息
    private String desc;
    // 从上边截取的百分比
    private Double cropTopPercent;
    // 下边界位置的百分比
    private Double cropBottomPercent;
    // 当前页面的WebView，传给微信分享类
    private WebView webView;

    // 防止重复点击
    private long previousClickTime = 0;
    /**
     * Both timestamps are shared by every button of the popup, so the 2000 ms guard spans all of
     * them rather than each one separately.
     */
    private long currentClickTime = 0;
    // 取消按钮
    private LinearLayout cancelView;

    // 客户端视为单例
    private static ScreenshotSharePopup instance = null;

    /**
     * Creates the instance on the first call and returns it afterwards, so every caller shares the
     * fields set by the last share call.
     */
    public static ScreenshotSharePopup getInstance() {
        if (instance == null) {
            instance = new ScreenshotSharePopup();
        }
        return instance;
    }

    /**
     * 根据不同的分享类型，截屏后直接分享或通过弹窗进行分享
     * 
     * @param context
     *            用于分享的activity上下文
     * @param popActivity
     *            弹窗显示所依附的View
     * @param share_title
     *            微信分享内容标题
     * @param cropRate
     *            截图上边界占屏幕高度的百分比
     * @param cropRateBottom
     *            截图下边界占屏幕高度的百分比
     * @param share_type
     *            分享类型：3，表示分享给好友（直接分享）； 4，表示分享到朋友圈（直接分享）；5，先截屏再通过弹窗分享；其他，表示通过弹窗进行分享
     * @param webView
     *            当前页面的webview
     */
    public void share(Context context, View popActivity, String share_title, Double cropRate, Double cropRateBottom,
                      String share_type, WebView webView, String shareExtra) {
        // Stored before dispatch because shareScreenshot and the popup listeners read these fields
        // rather than parameters.
        this.context = context;
        this.title = share_title;
        this.cropTopPercent = cropRate;
        this.cropBottomPercent = cropRateBottom;
        this.webView = webView;
        this.desc = shareExtra;
        // The isEmpty test guards the equals call against null; "3" and "4" capture and share at
        // once with no popup, and null, empty or any other type falls to the popup branch.
        if (!StringUtils.isEmpty(share_type) && share_type.equals("3")) {
            // 分享给朋友
            shareScreenshot(context, "Wechat", true);
        } else if (!StringUtils.isEmpty(share_type) && share_type.equals("4")) {
            // 分享到朋友圈
            shareScreenshot(context, "WechatMoments", true);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The view and popup are built once per activity and reused. Each call rebinds listeners
            // onto the same buttons, replacing the old ones.
            if (null == popupWindow || null == shareView || shareView.getContext() != context) {
                shareView = inflater.inflate(R.layout.pup_share_picture, null);
                popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            // Type "5" captures the screen now, during the call, and binds that bitmap to the
            // buttons; other types bind listeners that capture only when a button is tapped, using
            // the crop fields as they are then.
            if (!StringUtils.isEmpty(share_type) && share_type.equals("5")) {
                View view = ((Activity) context).getWindow().getDecorView();
                // view 的宽高
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                // A full-screen capture of the decor view; RGB_565 keeps no alpha and uses two
                // bytes per pixel. A view not yet laid out reports width or height 0, and
                // createBitmap then throws.
                Bitmap cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Config.RGB_565);
                view.draw(new Canvas(cacheBitmap));
                // 从上方开始计算剪切掉的百分比
                int y1 = new BigDecimal(viewHeight).multiply(new BigDecimal(cropTopPercent / 100)).intValue();
                // y2为下边界位置，超过图片高度时取图片高度
                int y2 = new BigDecimal(viewHeight).multiply(new BigDecimal(cropBottomPercent / 100)).intValue();
                int startY;
                int endY;
                // The bottom edge is clamped to the capture height: bottom 120 on a 1920 px view
                // gives y2 = 2304, so endY becomes 1920 and the band is 1728 px tall.
                if (y2 > cacheBitmap.getHeight()) {
                    startY = y1;
                    endY = cacheBitmap.getHeight();
                } else {
                    startY = y1;
                    endY = y2;
                }
                // 根据Bitmap的createBitmap(int x, int y, int width, int
                // height, Matrix m, boolean filter)方法创建bitmap对象
                Bitmap screenshotBitmap = Bitmap.createBitmap(cacheBitmap, 0, startY, viewWidth, endY - startY, null, false);
                // The full-screen capture is freed after the band is cut from it; only the cropped
                // bitmap is kept for sharing.
                if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                    cacheBitmap.recycle(); // 回收图片所占的内存
                }
                // The cropped bitmap is held by the new listeners, so every accepted tap while
                // this popup is showing shares the same image.
                bindClickListenersWithBitmap(shareView, screenshotBitmap);
            } else {
                bindClickListeners(shareView);
            }
            // These settings are reapplied on every show because the popup object may be reused
            // from an earlier call.
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Centered in the window of popActivity, which must already be attached so the popup
            // has a window token.
            popupWindow.showAtLocation(popActivity, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 通过请求获取图片，在回调中根据分享类型进行分享
     * 
     * @param context
     *            用于分享的activity上下文
     * @param popActivity
     *            弹窗显示所依附的View
     * @param share_title
     *            微信分享内容标题
     * @param request
     *            获取分享图片的请求
     * @param share_type
     *            分享类型：3，表示分享给好友（直接分享）； 4，表示分享到朋友圈（直接分享）；5，表示通过弹窗进行分享
     * @param webView
     *            当前页面的webview
     */
    public void shareWithCallback(final Context context, View popActivity, String share_title, ShareRequest request,
                                  final String share_type, WebView webView, String shareExtra) {
        // The crop fields are not touched here, because the image comes from the request instead
        // of a screen capture.
        this.context = context;
        this.title = share_title;
        this.webView = webView;
        this.desc = shareExtra;
        // A null request does nothing, and no popup is shown.
        if (null != request) {
            // The listener is set before start so the callbacks reach it; onStart and onFailure
            // are empty, so a failed request shows nothing to the user.
            request.listener = new ShareListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Bitmap bitmap, boolean isRoundRect) {
                    // Same type codes as share, except that only "5" opens the popup here; any
                    // other value ignores the received bitmap.
                    if (!StringUtils.isEmpty(share_type) && share_type.equals("3")) {
                        // 分享给朋友
                        shareBitmap(context, "Wechat", bitmap);
                    } else if (!StringUtils.isEmpty(share_type) && share_type.equals("4")) {
                        // 分享到朋友圈
                        shareBitmap(context, "WechatMoments", bitmap);
                    } else if (!StringUtils.isEmpty(share_type) && share_type.equals("5")) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // Same reuse rule as in share: a new view and popup are built only when
                        // none exists or the view belongs to another context.
                        if (null == popupWindow || null == shareView || shareView.getContext() != context) {
                            shareView = inflater.inflate(R.layout.pup_share_picture, null);
                            popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        }
                        bindClickListenersWithBitmap(shareView, bitmap);
                        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        popupWindow.showAtLocation(popActivity, Gravity.CENTER, 0, 0);
                    }
                }

                @Override
                public void onFailure(int errorCode, String error) {
                }
            };
            request.start();
        }
    }

    /**
     * 绑定分享图标点击事件
     *
     * @param shareView
     */
    private void bindClickListeners(View shareView) {
        LinearLayout circleLayout = (LinearLayout) shareView.findViewById(R.id.ll_circle);
        LinearLayout friendLayout = (LinearLayout) shareView.findViewById(R.id.ll_friend);
        cancelView = (LinearLayout) shareView.findViewById(R.id.cancel);
        friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only when 2000 ms have passed since the previous tap, and ignored
                // taps still reset the timestamp: taps at relative times 0, 1500, 3000 and 5500 ms
                // share on the first and last only. The very first tap passes because
                // previousClickTime starts at 0.
                currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - previousClickTime) < 2000) {
                    previousClickTime = currentClickTime;
                } else {
                    previousClickTime = currentClickTime;
                    shareScreenshot(context, "Wechat", true);
                }
            }
        });
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - previousClickTime) < 2000) {
                    previousClickTime = currentClickTime;
                } else {
                    previousClickTime = currentClickTime;
                    shareScreenshot(context, "WechatMoments", true);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 绑定分享图标点击事件
     * 
     * @param shareView
     */
    private void bindClickListenersWithBitmap(View shareView, final Bitmap bitmap) {
        LinearLayout circleLayout = (LinearLayout) shareView.findViewById(R.id.ll_circle);
        final LinearLayout friendLayout = (LinearLayout) shareView.findViewById(R.id.ll_friend);
        cancelView = (LinearLayout) shareView.findViewById(R.id.cancel);
        friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - previousClickTime) < 2000) {
                    previousClickTime = currentClickTime;
                } else {
                    previousClickTime = currentClickTime;
                    shareBitmap(context, "Wechat", bitmap);
                }
            }
        });
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - previousClickTime) < 2000) {
                    previousClickTime = currentClickTime;
                } else {
                    previousClickTime = currentClickTime;
                    shareBitmap(context, "WechatMoments", bitmap);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 微信分享：分享图片（activity）
     * 
     * @param context
     * @param type
     * @param bitmap
     */
    private void shareBitmap(Context context, final String type, final Bitmap bitmap) {
        // The context must be an Activity or the cast throws; the work goes through runOnUiThread
        // so the popup and WeChatShare are used on the UI thread even when this is called from a
        // request callback.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "Wechat" maps to scene 0 and any other type string to scene 1; the popup, if
                // any, is dismissed first in both branches.
                if (type.equals("Wechat")) {
                    // 微信分享：分享给好友
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    WeChatShare weChat = new WeChatShare(activity, webView, desc);
                    weChat.shareImage(0, bitmap);
                } else {
                    // 微信分享：分享到朋友圈
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    WeChatShare weChat = new WeChatShare(activity, webView, desc);
                    weChat.shareImage(1, bitmap);
                }
            }
        });
    }

    /**
     * 微信分享：截屏（activity）
     * 
     * @param context
     * @param type
     * @param isAgencySign
     */
    @SuppressWarnings("deprecation")
    private void shareScreenshot(Context context, final String type, final boolean isAgencySign) {
        // Repeats the capture and crop of the type "5" path in share, using the stored crop
        // fields, then hands the bitmap to the UI thread; the capture itself runs on the calling
        // thread.
        View view = ((Activity) context).getWindow().getDecorView();
        // view 的宽高
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        Bitmap cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Config.RGB_565);
        view.draw(new Canvas(cacheBitmap));
        // y1为从上边距开始剪切的位置
        int y1 = new BigDecimal(viewHeight).multiply(new BigDecimal(cropTopPercent / 100)).intValue();
        // y2为下边界位置，超过图片高度时取图片高度
        int y2 = new BigDecimal(viewHeight).multiply(new BigDecimal(cropBottomPercent / 100)).intValue();
        int startY;
        int endY;
        if (y2 > cacheBitmap.getHeight()) {
            startY = y1;
            endY = cacheBitmap.getHeight();
        } else {
            startY = y1;
            endY = y2;
        }
        // 根据Bitmap的createBitmap(int x, int y, int width, int height,
        // Matrix m, boolean filter)方法创建bitmap对象
        final Bitmap screenshotBitmap = Bitmap.createBitmap(cacheBitmap, 0, startY, viewWidth, endY - startY, null, false);
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle(); // 回收图片所占的内存
        }
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // As in shareBitmap, "Wechat" selects scene 0 and anything else scene 1.
                if (type.equals("Wechat")) {
                    // 微信分享：分享给好友
                    // 截屏分享图片到微信
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    WeChatShare weChat = new WeChatShare(activity, webView, desc);
                    weChat.shareImage(0, screenshotBitmap);
                } else {
                    // 微信分享：分享到朋友圈
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    WeChatShare weChat = new WeChatShare(activity, webView, desc);
                    weChat.shareImage(1, screenshotBitmap);
                }
            }
        });
    }
}
