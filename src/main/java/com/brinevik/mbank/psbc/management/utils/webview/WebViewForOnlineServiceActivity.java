/*
 * Hosts a web page for the online service and bridges it to native code. initView builds the
 * WebView, the plugins and the JS interfaces. initListener, which needs those views, loads the URL
 * from the intent. Plugins report back two ways: through the PluginCallback methods, which
 * configure title-bar buttons that run JavaScript or close the page, and by posting messages to
 * handler. handler, on the main thread, shares links, closes the page, shows or hides the wait
 * panel, returns images and issues POST requests. Shared state lives in UserSession: JS callback
 * names, the pending URL and the finish flag.
 */
package com.brinevik.mbank.psbc.management.utils.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.log.Logger;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.plugin.CalendarPlugin;
import com.brinevik.mbank.psbc.management.android.plugin.JsBridgePlugin;
import com.brinevik.mbank.psbc.management.android.plugin.KeyboardPlugin;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.android.plugin.PluginCallback;
import com.brinevik.mbank.psbc.management.android.widget.JsInterface;
import com.brinevik.mbank.psbc.management.android.widget.UrlSharePopup;
import com.brinevik.mbank.psbc.management.android.widget.dialog.ConfirmCheckDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.LoadingDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.common.SessionHolder;
import com.brinevik.mbank.psbc.management.utils.TipDialog;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.webcache.ResourceInterceptor;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.ResponseCallback;
import com.brinevik.service.http.StringEntityFactory;
import com.brinevik.utils.BitmapUtils;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewForOnlineServiceActivity extends YTBaseActivity implements PluginCallback, WebViewManager.WebViewListener {
    private ImmersionBar immersionBar;
    private WebViewManager webViewManager;
    private NativePlugin nativePlugin;
    private JsBridgePlugin thirdPlugin;
    private WebView webView;
    private Context activity2;
    private RelativeLayout topBar;
    private LinearLayout linearWebContainer;
    private int statusBarHeight;
    private RelativeLayout webContainer;
    private JsInterface titleBar;
    private String logTag = "TAG";
    private LoadingDialog waitDialog = null;
    private View topBarView;
    private boolean isExit = false;
    private SingleButtonDialog alertDialog;
    private int counter = 0;
    private String url = "";
    private String urlSave = "";
    private String holdTitle = "";
    private boolean login = false;
    private TextView waterMark1, waterMark2, waterMark3;
    private CalendarPlugin calendarPlugin;
    private KeyboardPlugin keyboardPlugin;
    private String messageJson = "";

    /**
     * Substrings checked by matchesWhiteList. While this is empty, no URL matches.
     */
    String[] filterUrls = {};

    @Override
    protected int getLayoutId() {
        // The window pans instead of resizing when the keyboard opens, and the keyboard starts
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        webContainer = (RelativeLayout) findViewById(R.id.fl_webview);
        statusBarHeight = getStatusBarHeight(this);
        linearWebContainer = (LinearLayout) findViewById(R.id.llWebview);
        topBarView = findViewById(R.id.layout_top_bar);
        if (topBarView != null) {
            // titleBar exists only when the layout contains the top bar. The sendMessage,
            // sendSuccess, sendFailure and sendResult callbacks dereference it.
            titleBar = new JsInterface(activity, topBarView);
        }
        topBar = (RelativeLayout) findViewById(R.id.topBar);

        webView = (WebView) findViewById(R.id.webview);

        waitDialog = LoadingDialog.showLoading(this.activity);
        waterMark1 = (TextView) findViewById(R.id.tvWaterMark1);
        waterMark2 = (TextView) findViewById(R.id.tvWaterMark2);
        waterMark3 = (TextView) findViewById(R.id.tvWaterMark3);
        nativePlugin = new NativePlugin(activity, webView, handler, waitDialog);
        nativePlugin.setTopBarSetListener(this);

        thirdPlugin = new JsBridgePlugin(activity, webView, handler);
        thirdPlugin.setPluginBridge(this);

        webViewManager = new WebViewManager(activity, webView, nativePlugin);
        webViewManager.setCacheManager(ResourceInterceptor.getInstance());
        webViewManager.syncCookies(ApiClient.getCookies());
        webViewManager.setListener(this);

        //日历插件
        calendarPlugin = new CalendarPlugin(activity, webView);

        keyboardPlugin = new KeyboardPlugin(activity, webView);

        // These names become the JavaScript globals through which the page reaches each plugin.
        webViewManager.addJsInterface(nativePlugin, "SysClientJs");
        webViewManager.addJsInterface(calendarPlugin, "CalendarJs");
        webViewManager.addJsInterface(keyboardPlugin, "KeyboardJs");
        webViewManager.addJsInterface(thirdPlugin, "ThirdJs");
        // Returning false leaves the long press unconsumed, so the WebView's default handling
        // still runs.
        webView.setOnLongClickListener((v)-> {
            return false;
        });
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false)
                .statusBarColor(R.color.statusBar_bg)
                .fitsSystemWindows(false)
                .init();

        //监听键盘弹出收回
        immersionBar.titleBar(topBarView)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        //此处回调可以获取到键盘高度，和键盘显示和隐藏的状态
                        if (!isPopup && !StringUtils.isEmpty(UserSession.getInstance().getEmail())){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String successJavascript = UserSession.getInstance().getEmail();
                                    webView.loadUrl("javascript:" + successJavascript + "('')");
                                }
                            });
                        }
                    }
                }).init();

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        activity2 = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String flag_head = bundle.getString("flag");
            // Extra "flag" equal to "1" means a page without the header. Any other value, or none,
            // shows the header.
            if (!StringUtils.isEmpty(flag_head) && flag_head.equals("1")) {
                //无头情况：将头部隐藏，布局下沉
                topBarView.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webContainer.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                topBarView.setLayoutParams(layoutParams);
            } else {
                topBarView.setVisibility(View.VISIBLE);
            }
            url = bundle.getString("URL");
            if (url != null) {
                urlSave = url;
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file:")) {
                    url = StoragePaths.resolveCachePath(url);
                }
                SessionHolder.inWhiteList = matchesWhiteList(url);
                webView.loadUrl(url);
            }
        }

        // An empty messageJson takes the watermark branch, and no notice dialog is shown.
        if (!StringUtils.isEmpty(messageJson)) {
            showMessageDialog();
        } else {
            showCustomerCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session finish flag is set by handler case 4. While it stays set, this activity
        // closes on resume instead of loading the pending URL.
        if (UserSession.getInstance().shouldFinish()) {
            finish();
        }else {
            loadPendingUrl();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Queued messages are dropped first, so a late 10001 from the image thread cannot
            // reach the WebView after it is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
            immersionBar = null;
        }
        super.onDestroy();
    }

    @Override
    public void sendMessage(String save_message) {
        titleBar.setTitle(save_message);
    }

    @Override
    public void sendSuccess(String successText, boolean flag, String action) {
        // The action is stored in titleBar and read back on click. "native_func" closes the page.
        // "native_func_back" reloads urlSave, or closes the page if urlSave is empty. Anything
        // else is run as JavaScript.
        titleBar.setValue(action);
        titleBar.setLeftButton(successText, flag, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(action) && action.equals("native_func")) {
                    finish();
                } else if (!StringUtils.isEmpty(action) && action.equals("native_func_back")) {
                    if (!StringUtils.isEmpty(urlSave)) {
                        webView.loadUrl(urlSave);
                    } else {
                        finish();
                    }
                } else {
                    String successJavascript = titleBar.getValue();
                    webView.loadUrl("javascript:" + successJavascript);
                }
            }
        });
    }

    @Override
    public void sendFailure(String failText, boolean flag, String pageType) {
        // sendFailure and sendResult write the same payload slot. Whichever ran last decides the
        // JavaScript that both the right button and the right icon execute, while the
        // "native_func" check uses each call's own argument.
        titleBar.setPayload(pageType);
        titleBar.setRightButton(failText, flag, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String failJavascript = titleBar.getPayload();
                if (!StringUtils.isEmpty(pageType) && pageType.equals("native_func")) {
                    finish();
                } else {
                    webView.loadUrl("javascript:" + failJavascript);
                }
            }
        });
    }

    @Override
    public void sendResult(int position, boolean flag, String action) {
        titleBar.setPayload(action);
        titleBar.setRightIcon(position, flag, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String failJavascript = titleBar.getPayload();
                if (!StringUtils.isEmpty(action) && action.equals("native_func")) {
                    finish();
                } else {
                    webView.loadUrl("javascript:" + failJavascript);
                }
            }
        });
    }

    @Override
    public void onReceivedError(int errorCode, String description) {
        // Any load error closes the page.
        finish();
    }

    @Override
    public void onPageStarted(String url) {
       // FLAG_SECURE is cleared at every page start, so the window allows screenshots and appears
       // in recent-app previews.
       activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onUrlLoading(String url) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    /**
     * if response to back key event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is consumed here and routed to onBackPressed, so the default key handling never
        // sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        if (webView == null || webView.getUrl() == null) {
            finish();
        }
        // Back callbacks registered through the third-party plugin are used last-in first-out. The
        // most recent one is called with no arguments. An empty entry or an empty stack closes the
        // page.
        LinkedList<String> stack = thirdPlugin.getBackCallbacks();
        if (stack != null && stack.size() >= 1) {
            String javascript = stack.pollLast();
            if (!StringUtils.isEmpty(javascript)) {
                webView.loadUrl("javascript:" + javascript + "()");
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 starts the camera, which writes to a fixed "image.png" in external
        // storage. Any other code shows a camera-permission tip.
        if (requestCode == AppConfig.eventCodeBase) {
            if (resultCode == 0) {
                Intent intentImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File image = new File(Environment.getExternalStorageDirectory(), "image.png");
                Uri muri = Uri.fromFile(image);
                intentImg.putExtra(MediaStore.EXTRA_OUTPUT, muri);
                activity.startActivityForResult(intentImg, AppConfig.takePhotoRequestCode);
            } else {
                showTipDialog("请您先开启相机权限");
            }
        } else if (requestCode == AppConfig.takePhotoRequestCode) {
            // The photo is read back from the same fixed file and processed only when the result
            // code is not 0.
            File file = new File(Environment.getExternalStorageDirectory(), "image.png");
            Uri uri = Uri.fromFile(file);
            if (uri != null && !(resultCode == 0)) {
                String filePath = file.getAbsolutePath();
                loadImageAsync(filePath);
            }
        } else if (requestCode == AppConfig.pickPhotoRequestCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String ygUri = uri + "";
                    String ss = null;
                    if (ygUri.startsWith("file://")) {
                        ss = ygUri.replace("file://", "");
                    } else {
                        ss = BitmapUtils.getPathFromUri(this, uri);
                    }
                    if (ss != null) {
                        handler.sendEmptyMessage(10000);
                        final String filePath = ss;
                        loadImageAsync(filePath);
                    }
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it runs
     * on the main looper. Plugins and worker threads post to it to reach the UI and the WebView.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // share
                case 1:
                    Bundle bundleShare = msg.getData();
                    if (bundleShare != null) {
                        String url = bundleShare.getString("URL");
                        String title = bundleShare.getString("TITLE");
                        String describe = bundleShare.getString("MSG");
                        String shareChannel = bundleShare.getString("SHARE_TYPE");
                        String imageUrl = bundleShare.getString("IMG_URL");
                        String callbackName = bundleShare.getString("DATA");
                        String callback = bundleShare.getString("callback");

                        // Missing or empty bundle values become "", so the share call never
                        // receives null.
                        if (StringUtils.isEmpty(url)) {
                            url = "";
                        }
                        if (StringUtils.isEmpty(title)) {
                            title = "";
                        }
                        if (StringUtils.isEmpty(describe)) {
                            describe = "";
                        }
                        if (StringUtils.isEmpty(shareChannel)) {
                            shareChannel = "";
                        }
                        if (StringUtils.isEmpty(imageUrl)) {
                            imageUrl = "";
                        }
                        if (StringUtils.isEmpty(callbackName)) {
                            callbackName = "";
                        }
                        if (StringUtils.isEmpty(callback)) {
                            callback = "";
                        }

                        // The "DATA" extra is passed as the share callback, and the "callback"
                        // extra as that callback's data.
                        showShareDialog(true, "", url, title, describe, imageUrl, shareChannel, callbackName, callback);
                    }
                    break;
                case 3:
                    finish();
                    break;
                case 4:
                    // Setting the shared finish flag also makes onResume close this activity
                    // whenever it resumes while the flag stays set.
                    UserSession.getInstance().setFinishFlag(true);
                    finish();
                    break;
                case 5:
                    TipDialog.showTip(activity, "服务请求异常，请稍候重试！");
                    break;
                // show wait panel
                case 10000:
                    nativePlugin.showWaitPanel();
                    break;
                // hide wait panel and hand the image data to JS
                case 10001:
                    nativePlugin.hideWaitPanel();
                    // The worker sends 10001 without an object when the image file is missing. The
                    // resulting "" is then ignored by sendResultToJs.
                    String imageData = msg.obj != null ? msg.obj.toString() : "";
                    sendResultToJs(imageData);
                    break;
                // post request issued from JS
                case 10003:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String url = bundle.getString("URL");
                        String post = bundle.getString("MSG");
                        String key = bundle.getString("KEY");
                        String success = bundle.getString("SUCCESS");
                        String fail = bundle.getString("FAILURE");
                        if (StringUtils.isEmpty(url)) {
                            url = "";
                        }
                        if (StringUtils.isEmpty(key)) {
                            key = "";
                        }
                        if (StringUtils.isEmpty(post)) {
                            post = "";
                        }
                        if (StringUtils.isEmpty(success)) {
                            success = "";
                        }
                        if (StringUtils.isEmpty(fail)) {
                            fail = "";
                        }
                        // Bundle keys map to the request as follows: "URL" is the target, "MSG"
                        // the body, "KEY" the response key, and "SUCCESS" and "FAILURE" the JS
                        // callback names.
                        postRequest(url, post, key, success, fail);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showCustomerCode() {
        // If either the user info or the customer code is null, the watermarks keep whatever text
        // the layout gave them.
        if (UserSession.getInstance().getUserInfo() != null && UserSession.getInstance().getUserInfo().getCUST_CODE() != null) {
            String cust_code = UserSession.getInstance().getUserInfo().getCUST_CODE();
            waterMark1.setText(cust_code);
            waterMark2.setText(cust_code);
            waterMark3.setText(cust_code);
        }
    }

    /**
     * Reads the status-bar height by reflection on the platform's internal dimension class. Any
     * failure is swallowed and returns 0, which makes the header-less top margin 0.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int x, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception ignored) {
        }
        return statusBarHeight;
    }

    private boolean matchesWhiteList(String url) {
        boolean isRestricted = false;
        for (String filterUrl : filterUrls) {
            // Plain substring match: a URL matches if it contains any listed entry.
            if (url.contains(filterUrl)) {
                isRestricted = true;
                break;
            }
        }
        return isRestricted;
    }

    private ConfirmCheckDialog confirmDialog;

    private void showMessageDialog() {
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);

        try {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmCheckDialog(activity);
            }
            confirmDialog.setTitleText("温馨提示");

            JSONObject jsonObject = new JSONObject(messageJson);
            String message = jsonObject.optString("message", "");
            final String flag = jsonObject.optString("flag", "");
            // The value stored under the "flag" key records whether the notice was read. "001"
            // suppresses the dialog.
            String isRead = EncryptedPrefs.getEncryptedString(flag, "");
            if (StringUtils.isEmpty(isRead) || !isRead.equals("001")) {

                // "endIndex" is used as a length, not an end. For example, beginIndex 4 and
                // endIndex 3 on a 10-character message color characters 4 to 6 red. A zero start,
                // a zero length, or a span past the end falls back to plain text, so highlighting
                // from index 0 is impossible.
                int index = Integer.parseInt(jsonObject.optString("beginIndex", "0"));
                int length = Integer.parseInt(jsonObject.optString("endIndex", "0"));
                if (!StringUtils.isEmpty(message)) {

                    String str1 = message.replaceAll("\n", "\n");
                    SpannableStringBuilder ssb = new SpannableStringBuilder(str1);

                    if (index != 0 && length != 0 && (index + length) <= str1.length()) {
                        ssb.setSpan(foregroundColorSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        confirmDialog.setRichMessage(ssb);
                    } else {
                        confirmDialog.setMessageText(str1);
                    }
                    confirmDialog.setConfirmText("确 定");
                    confirmDialog.OnConfirmDialogClickListener(new ConfirmCheckDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            confirmDialog.dismiss();
                            if (confirmDialog.isNoticeChecked()) {
                                // "001" is stored only when the box is checked. Otherwise the
                                // notice shows again next time.
                                EncryptedPrefs.putEncryptedString(flag, "001");
                            }
                        }
                    });
                    if (!activity.isFinishing()) {
                        confirmDialog.show();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void showTipDialog(String msg) {
        // A single dialog instance is reused for every tip, so a new message replaces the previous
        // text.
        if (alertDialog == null) {
            alertDialog = new SingleButtonDialog(activity);
        }
        alertDialog.setTitleText("温馨提示");
        alertDialog.setMessageText(msg);
        alertDialog.setConfirmText("确 定");
        alertDialog.show();
        alertDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                alertDialog.dismiss();
            }
        });
    }

    public void loadPendingUrl() {
        // A pending URL takes precedence over the secondary flag. It is loaded only for a
        // logged-in user but cleared in either case, so it is never loaded twice.
        if (!StringUtils.isEmpty(UserSession.getInstance().getPendingUrl())) {
            if (UserSession.getInstance().isLoggedIn()) {
                webView.loadUrl(UserSession.getInstance().getPendingUrl());
            }
            UserSession.getInstance().setPendingUrl("");
        } else if (UserSession.getInstance().isSecondaryFlag()) {
            UserSession.getInstance().setSecondaryFlag(false);
            if (UserSession.getInstance().isLoggedIn()) {
                webView.reload();
            }
        }
    }

    private void showShareDialog(boolean type, String num, String url, String title, String describe, String imageUrl, String shareChannel, String callback, String callbackData) {
            UrlSharePopup.getInstance().share(activity, getCurrentFocus(), title, describe, imageUrl, url, shareChannel, callback, webView, callbackData);
    }

    private void loadImageAsync(String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Bitmap bitmap = null;
                Message msg = null;
                String imageData = "";
                // Runs off the main thread. Every result, including the wait-panel request, goes
                // through handler so the UI and WebView are touched only on the main thread.
                handler.sendEmptyMessage(10000);
                File image = new File(Uri.decode(filePath));
                if (image.exists()) {
                    bitmap = BitmapUtils.loadCompressedBitmap(image.getAbsolutePath(),
                        WebViewForOnlineServiceActivity.this);
                    imageData = BitmapUtils.bitmapToBase64(bitmap);
                    msg = handler.obtainMessage(10001, imageData);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(10001);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    protected void sendResultToJs(String imageData) {
        // The JS function name comes from UserSession's custName. Without a custId the base64
        // string is passed directly. With one, a JSON object with "imageData" and "backData" is
        // passed as a quoted string. Both values are cleared after use, but only when data and a
        // function name were present.
        if (!StringUtils.isEmpty(imageData) && !StringUtils.isEmpty(UserSession.getInstance().getCustName())) {
            if (StringUtils.isEmpty(UserSession.getInstance().getCustId())) {
                webView.loadUrl("javascript:" + UserSession.getInstance().getCustName() + "('" + imageData + "')");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imageData", imageData);
                    jsonObject.put("backData", UserSession.getInstance().getCustId());
                    webView.loadUrl("javascript:" + UserSession.getInstance().getCustName() + "('" + jsonObject + "')");
                } catch (JSONException ignored) {
                }
            }
            UserSession.getInstance().setCustName("");
            UserSession.getInstance().setCustId("");
        }
    }

    private void postRequest(String url, String requestParams, String key, final String successCallback,
        final String failureCallback) {
        HttpEntity entity = StringEntityFactory.toEntity(requestParams);
        ResponseCallback responseHandler = new ResponseCallback(key) {
            @Override
            public void onSuccess(int code, String bodyText, String callback) {
                Logger.debug(logTag, "收到post响应内容-->" + bodyText);
                nativePlugin.hideWaitPanel();
                try {
                    // The body is inserted as a raw JavaScript expression, so it must already be a
                    // valid literal such as JSON. For example, body {"a":1} with code 200 runs
                    // cb({"a":1},200).
                    webView.loadUrl("javascript:" + callback + "(" + bodyText + "," + code + ")");
                    Logger.debug(logTag, "回调JS-->");

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int code, String callback) {
                nativePlugin.hideWaitPanel();
                try {
                    webView.loadUrl("javascript:" + callback + "(" + code + ")");
                } catch (Exception e) {
                }
            }
        };
        // Callback names are stored on the response handler, which supplies them as the callback
        // argument to onSuccess and onFailure.
        responseHandler.successCallback = successCallback;
        responseHandler.failureCallback = failureCallback;
        ApiClient.getHttpClient().post(null, url, entity, null, responseHandler);
    }
}
