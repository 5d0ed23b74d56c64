/*
 * Hosts web pages in a WebView with a native top bar, a tab bar and watermarks. It registers four
 * plugins as JavaScript interfaces, reads the start URL and title from the launching intent, and
 * loads that page, resolving relative paths against cache storage. Plugins report back in two
 * ways: PluginCallback methods that rebuild the top bar, and messages to the shared handler that
 * drive the wait panel, image delivery, sharing, JSON posts, closing and the heartbeat. Results
 * from the camera, gallery, scanner, file chooser, liveness and permission screens arrive in
 * onActivityResult, grouped by AppConfig request code, and reach the page as javascript: URLs
 * naming callbacks held in UserSession or the bridge plugin. Tab clicks leave the chosen tab and
 * an autoLogin flag in UserSession and close the screen, and onResume reads them back to load a
 * local tab page.
 */
package com.brinevik.mbank.psbc.management.utils.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavik.live.MeldaVikLiveActivity;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.common.zxing.utils.BitmapUtil;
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
import com.brinevik.mbank.psbc.management.common.SessionHolder;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.TipDialog;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.webcache.ResourceInterceptor;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.JsonCallback;
import com.brinevik.service.http.ResponseCallback;
import com.brinevik.service.request.ServiceRequest;
import com.brinevik.utils.BitmapUtils;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三级页面
 */
public class WebViewForThirdPageActivity extends YTBaseActivity implements View.OnClickListener,View.OnTouchListener,PluginCallback,WebViewManager.WebViewListener {

    /**
     * Tag passed to Logger by the post request callbacks in sendPostRequest.
     */
    private String logTag = "TAG";
    private WebViewManager webViewManager;
    private WebView webView;
    private View topBarView;
    private TextView titleText;
    private Button leftButton;
    private LoadingDialog loadingDialog = null;
    private SingleButtonDialog singleDialog = null;
    private Context context;
    private JsInterface jsInterface;
    /**
     * Measured keyboard height in pixels. It stays 0 until a layout pass finds the visible frame
     * shorter than the root view by more than the status bar height. onTouch uses it to decide
     * between panning and resizing.
     */
    private int keyboardHeight = 0;
    /**
     * Refreshed on every layout pass. It is 0 when getStatusBarHeight fails, and then any positive
     * height difference counts as an open keyboard.
     */
    private int statusBarHeight;
    /**
     * Keyboard state tracked by the global layout listener. onTouch only changes the soft input
     * mode while this is false.
     */
    private boolean keyboardVisible;
    /**
     * Records whether the last handled touch switched the window to ADJUST_RESIZE (true) or back
     * to ADJUST_PAN (false).
     */
    private boolean keyboardAdjusted = false;
    private NativePlugin nativePlugin;
    private JsBridgePlugin jsBridgePlugin;
    private CalendarPlugin calendarPlugin;
    private KeyboardPlugin keyboardPlugin;
    /**
     * currentUrl is the address actually loaded after cache-path resolution. originalUrl keeps the
     * intent value as given, and the native_func_back button action reloads it.
     */
    private String currentUrl="",originalUrl="";
    private String extraData="";
    private TextView waterMark1, waterMark2, waterMark3;
    private ConfirmCheckDialog confirmDialog;
    /**
     * Read by initListener: when it is non-empty the warning dialog is built from it and the
     * watermarks are not set.
     */
    private String warningJson="";
    private RadioGroup radioGroup;
    private RadioButton homeRadio;
    private RadioButton workRadio;
    private RadioButton todoRadio;
    private RadioButton mineRadio;
    private BaseCustomDialog imageDialog;
    private ArrayAdapter<String> dialogAdapter;
    private LinearLayout contentLayout;
    private boolean pendingFlag=false;
    /**
     * Callback for the older openFileChooser overloads, which take a single Uri. It is set to null
     * after answering so each request gets one reply.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Callback for onShowFileChooser, which takes an array of Uris. It is set to null after
     * answering, on every path that replies.
     */
    private ValueCallback<Uri[]> fileCallbackLollipop;
    private RelativeLayout topBarLayout;
    /**
     * Substrings tested by containsBlockedPart. With no entries, no URL matches and
     * SessionHolder.active becomes false in initListener.
     */
    private String[] blockedUrlParts = new String[0];

    /**
     * Sets the soft input mode before the layout is returned for inflation: the keyboard starts
     * hidden and the window pans. onTouch may later switch between pan and resize.
     */
    @Override
    protected int getLayoutId() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_webview;
    }

    /**
     * Order matters here. The plugins need webView, handler and loadingDialog; WebViewManager
     * needs nativePlugin; and every JavaScript interface is registered before initListener loads
     * the first page. handler is a field initializer, so it already exists when this runs.
     */
    @Override
    protected void initView() {
        contentLayout =findViewById(R.id.llWebview);
        radioGroup= findViewById(R.id.rg_main_tab);
        homeRadio = findViewById(R.id.rb_main_home);
        workRadio = findViewById(R.id.rb_main_work);
        todoRadio = findViewById(R.id.rb_main_todo);
        mineRadio = findViewById(R.id.rb_main_mine);
        topBarView = findViewById(R.id.layout_top_bar);
        if (topBarView != null) {
            // jsInterface exists only when the top bar view is present. The
            // sendMessage/sendSuccess/sendFailure/sendResult callbacks all go through it.
            jsInterface = new JsInterface(activity, topBarView);
        }
        titleText = findViewById(R.id.tvTopTextTitle);
        leftButton = findViewById(R.id.btnTopLeft);
        topBarLayout =findViewById(R.id.topBar);
        webView = findViewById(R.id.webview);
        // The loading dialog is shown at once and handed to NativePlugin, which is constructed
        // with it.
        loadingDialog = LoadingDialog.showLoading(activity);
		waterMark1 = findViewById(R.id.tvWaterMark1);
        waterMark2 = findViewById(R.id.tvWaterMark2);
        waterMark3 = findViewById(R.id.tvWaterMark3);
        nativePlugin = new NativePlugin(activity, webView, handler, loadingDialog);
        nativePlugin.setTopBarSetListener(this);
        jsBridgePlugin = new JsBridgePlugin(activity, webView, handler);
        jsBridgePlugin.setPluginBridge(this);
        webViewManager = new WebViewManager(activity, webView, nativePlugin);
        // Session cookies are synced into the WebView before any page loads, so the first request
        // already carries the logged-in session.
        webViewManager.setCacheManager(ResourceInterceptor.getInstance());
        webViewManager.syncCookies(UserSession.getInstance().getCookies());
        webViewManager.setListener(this);
        calendarPlugin = new CalendarPlugin(activity, webView);
        keyboardPlugin=new KeyboardPlugin(activity,webView);
        // These four names are the global objects page scripts use to call native code:
        // SysClientJs, CalendarJs, KeyboardJs and ThirdJs.
        webViewManager.addJsInterface(nativePlugin, "SysClientJs");
        webViewManager.addJsInterface(calendarPlugin, "CalendarJs");
        webViewManager.addJsInterface(keyboardPlugin, "KeyboardJs");
        webViewManager.addJsInterface(jsBridgePlugin, "ThirdJs");
        // onTouch always returns false, so the WebView still receives every touch after the soft
        // input mode is adjusted.
        webView.setOnTouchListener(this);
        leftButton.setOnClickListener(this);
        // The openFileChooser methods below carry no @Override because they are not in the public
        // WebChromeClient API; older WebView versions look them up by signature for file inputs.
        webView.setWebChromeClient(new WebChromeClient()
        {
            // Each legacy overload stores the callback and opens the generic picker. The choice
            // comes back through onActivityResult under fileChooserRequestCode.
            public void openFileChooser(ValueCallback<Uri> valueCallback)
            {
                fileCallback = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType)
            {
                fileCallback = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture)
            {
                fileCallback = valueCallback;
                launchFileChooser();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored before any branch, so the permission-denied path, the
                // capture path and the picker path can all answer it later.
                fileCallbackLollipop = filePathCallback;
                String ss = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP&& fileChooserParams.getAcceptTypes().length > 0)
                {
                    ss = fileChooserParams.getAcceptTypes()[0];
                }
                if ("video/*".equals(ss)) {
                    // Without camera permission on Android 6.0 or later, a permission request is
                    // started instead. onActivityResult handles fileChooserCameraPermissionCode:
                    // result 0 starts video capture, any other result answers the callback with
                    // null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !((YTBaseActivity)activity).hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                        ((YTBaseActivity)activity).startPermissionRequestWithCode(AppConfig.fileChooserCameraPermissionCode, new String[]{Manifest.permission.CAMERA});
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        startActivityForResult(intent, AppConfig.fileChooserRequestCode);
                    }
                } else {
                    // With capture enabled, a photo is taken using the same request code, so its
                    // result reaches handleFileChooserResult like a picked file.
                    if (fileChooserParams.isCaptureEnabled()) {
                        DeviceHelper.takePhoto(activity, AppConfig.fileChooserRequestCode);
                    } else {
                        launchFileChooser();
                    }
                }
                // Returning true tells the WebView that this code will deliver the result through
                // fileCallbackLollipop.
                return true;
            }
        });
    }

    /**
     * Gives the WebView and ApiClient the same cookie value, so page requests and native requests
     * share one session. sendPostRequest calls this when the two have drifted apart.
     */
    public void syncSessionCookies(){
        webViewManager.syncCookies(UserSession.getInstance().getCookies());
        ApiClient.setCookies(UserSession.getInstance().getCookies());
    }

    @Override
    protected void initData() {
        // 注册一个监听ContentView布局的监听器
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                // heightDifference is the root height minus the visible frame height. For example,
                // root 2340 and visible frame 1500 give 840; with a status bar of 80 the keyboard
                // height becomes 760.
                webView.getWindowVisibleDisplayFrame(r);
                int screenHeight = webView.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                statusBarHeight = getStatusBarHeight(getApplicationContext());
                // The keyboard height is fixed by the first layout pass whose difference exceeds
                // the status bar height, and is not re-measured for this activity instance.
                if (keyboardHeight == 0) {
                    if (heightDifference > statusBarHeight) {
                        keyboardHeight = heightDifference - statusBarHeight;
                        // "-1" marks that no height has been stored yet, so only the first
                        // measurement is persisted. onTouch falls back to this stored value when
                        // keyboardHeight is still 0.
                        if (EncryptedPrefs.getString("KEYBOARD_HEIGHT", "-1").equals("-1")) {
                            EncryptedPrefs.putString("KEYBOARD_HEIGHT", keyboardHeight + "");
                        }
                    }
                }

                // Two-state switch: visible becomes hidden when the difference drops to the status
                // bar height or less, and hidden becomes visible when it rises above it. The page
                // is notified only on hiding, and only while SessionHolder.active is true.
                if (keyboardVisible) {
                    if (heightDifference <= statusBarHeight) {
                        //键盘消失事件
                        keyboardVisible = false;

                        // Fw.Keyboard.onHidden is a function the loaded page must define; the call
                        // is made only for pages that set SessionHolder.active.
                        if (SessionHolder.active) {
                            //通知键盘隐藏
                            webView.loadUrl("javascript:Fw.Keyboard.onHidden()");
                        }
                    }
                } else {
                    if (heightDifference > statusBarHeight) {
                        //键盘弹出事件
                        keyboardVisible = true;
                    }
                }
            }
        });
        // Only long presses on images open the save menu. Returning false lets the WebView carry
        // on with its default long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = webView.getHitTestResult();
                if(result.getType() ==WebView.HitTestResult.IMAGE_TYPE) {
                    showImageMenu(result);
                }
                return false;
            }
        });

        homeRadio.setOnClickListener(this);
        workRadio.setOnClickListener(this);
        todoRadio.setOnClickListener(this);
        mineRadio.setOnClickListener(this);
        // The first heartbeat runs one interval (10 × 60 × 1000 = 600000 ms, ten minutes) after
        // start. startHeartBeat then reschedules itself through message 100, and onDestroy cancels
        // the chain.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHeartBeat();
            }
        },HEARTBEAT_INTERVAL);
   }

    @Override
    protected void initListener() {
        context = this;
        // All intent handling happens only when extras are present; otherwise no page is loaded,
        // and only the warning or watermark step below runs.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String flag = b.getString("flag");
            String title = b.getString("title");
            // Flag "1" hides the native top bar. Any other value, including a missing one, shows
            // it with the back button and the given title.
            if (!StringUtils.isEmpty(flag)&& flag.equals("1")) {
                topBarView.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                topBarView.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }

            currentUrl = b.getString("URL");
            if (currentUrl != null) {
                originalUrl=currentUrl;
                // A value without an http or file: prefix is treated as a path relative to cached
                // web resources; for example "page/use/main.html" is passed to
                // StoragePaths.resolveCachePath.
                if(!currentUrl.startsWith("http")&&!currentUrl.startsWith("https")&&!currentUrl.startsWith("file:")){
                    currentUrl= StoragePaths.resolveCachePath(currentUrl)   ;
                }

                // SessionHolder.active is decided from the start URL. It switches on the
                // JavaScript keyboard-hidden notification and forces pan mode in onTouch.
                SessionHolder.active=containsBlockedPart(currentUrl);
                // The tab bar is set before loading; onPageStarted updates it again for each page
                // that follows.
                updateTabs(currentUrl);
                webView.loadUrl(currentUrl);
            }
        }

        // The warning dialog and the customer-code watermark are mutually exclusive on this path.
        if (!StringUtils.isEmpty(warningJson)) {
            showWarningFromJson();
        } else {
            showCustomerCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When an exit was requested (handler message 4), every resumed instance of this class
        // closes, so a stack of these pages unwinds.
        if(UserSession.getInstance().isExitRequested()){
            finish();
        }else {
            // Re-enables sending heartbeats. The timer chain itself keeps running while paused;
            // only the network call is skipped.
            heartBeatActive = true;
            handlePendingLoad();
            // The autoLogin flag is consumed here: it is cleared before loading so that a later
            // resume does not reload the tab. An unknown tab name loads nothing.
            if (UserSession.getInstance().isAutoLogin()) {
                UserSession.getInstance().setAutoLogin(false);
                String currrentTab = UserSession.getInstance().getCurrentTab();
                if ("home".equals(currrentTab)) {
                    homeRadio.setChecked(true);
                    webView.loadUrl(StoragePaths.resolveCachePath("page/newIndex/index.html"));
                } else if ("work".equals(currrentTab)) {
                    workRadio.setChecked(true);
                    webView.loadUrl(StoragePaths.resolveCachePath("page/employeeDoor/index.html"));
                } else if ("todo".equals(currrentTab)) {
                    todoRadio.setChecked(true);
                    webView.loadUrl(StoragePaths.resolveCachePath("page/dealtWith/dealtWith_list.html"));
                } else if ("mine".equals(currrentTab)) {
                    mineRadio.setChecked(true);
                    webView.loadUrl(StoragePaths.resolveCachePath("page/use/main.html"));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Heartbeats stay scheduled but send nothing until onResume sets the flag again.
        heartBeatActive = false;
        Logger.debug("dev-heartBeat","------onPause:isHeartBeatActive="+heartBeatActive+"----------");
    }

    @Override
    protected void onDestroy() {
        // Clears the back callbacks registered by page scripts so that none outlive this page.
        LinkedList<String> callbacks = jsBridgePlugin.getBackCallbacks();
        if (callbacks != null) {
            callbacks.clear();
        }
        // Passing null removes every pending runnable and message, including the heartbeat, so
        // nothing touches the WebView after it is destroyed.
        if (handler != null) {
            //移除心跳定时任务
            handler.removeCallbacksAndMessages(null);
            Logger.debug("dev-heartBeat","------onDestroy: remove heartBeat---------");
        }
        // The WebView is stopped, emptied and destroyed before super.onDestroy.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void sendMessage(String message) {
        // Passes the plugin's message to jsInterface.setTitle.
        jsInterface.setTitle(message);
    }

    /**
     * Configures the left top-bar button. The action name is stored in jsInterface and read back
     * when clicked, so a later setValue changes what the button runs.
     */
    @Override
    public void sendSuccess(String message, boolean finish, final String actionName) {
        jsInterface.setValue(actionName);
        jsInterface.setLeftButton(message, finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "native_func" closes the screen, and "native_func_back" reloads the original
                // intent URL, or closes when there was none. Any other value runs as script; for
                // example "goBack()" loads "javascript:goBack()".
                if (!StringUtils.isEmpty(actionName) && actionName.equals("native_func")) {
                    finish();
                } else if (!StringUtils.isEmpty(actionName) && actionName.equals("native_func_back")) {
                    if(!StringUtils.isEmpty(originalUrl)) {
                        webView.loadUrl(originalUrl);
                    }else{
                        finish();
                    }
                } else {
                    String jsFunc = jsInterface.getValue();
                    webView.loadUrl("javascript:" + jsFunc);
                }
            }
        });
    }

    /**
     * Configures the right top-bar button. The action is read from jsInterface's payload at click
     * time, and "native_func" closes the screen.
     */
    @Override
    public void sendFailure(String message, boolean finish, final String actionName) {
        jsInterface.setPayload(actionName);
        jsInterface.setRightButton(message, finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jsFunc = jsInterface.getPayload();
                if (!StringUtils.isEmpty(actionName) && actionName.equals("native_func")) {
                    finish();
                } else {
                    webView.loadUrl("javascript:" + jsFunc);
                }
            }
        });
    }

    /**
     * Like sendFailure but shows an icon chosen by resultCode. Both methods share the payload
     * slot, so whichever was called last decides what the right control runs.
     */
    @Override
    public void sendResult(int resultCode, boolean finish, final String actionName) {
        jsInterface.setPayload(actionName);
        jsInterface.setRightIcon(resultCode, finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jsFunc = jsInterface.getPayload();
                if (!StringUtils.isEmpty(actionName) && actionName.equals("native_func")) {
                    finish();
                } else {
                    webView.loadUrl("javascript:" + jsFunc);
                }
            }
        });
    }

    @Override
     public void onUrlLoading(String url) {

    }

    @Override
    public void onPageStarted(String url) {
        // A query flag in the URL picks the WebView layer type; with neither flag, the previous
        // page's layer type stays.
        if (!TextUtils.isEmpty(url)){
            if (url.contains("hardwareAccelerated=true")) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (url.contains("hardwareAccelerated=false")) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        updateTabs(url);
    }

    @Override
    public void onPageFinished(String url){

    }

    @Override
    public void onReceivedError(int errorCode, String description){
        // Any load error reported by WebViewManager closes this screen.
        finish();
    }

    /**
     * Shows the tab bar only for two remote address prefixes (excluding one port-qualified form of
     * the second) and the four local tab pages, and otherwise hides it. An empty URL leaves the
     * bar as it is.
     */
    private void updateTabs(String url){
        if(!TextUtils.isEmpty(url)) {
            if (((url.startsWith("http://203.0.113.10:8080") || url.startsWith("https://portal.example"))&&!url.startsWith("https://portal.example:8443"))
                    || url.startsWith(StoragePaths.resolveCachePath("page/newIndex/index.html"))
                    || url.startsWith(StoragePaths.resolveCachePath("page/employeeDoor/index.html"))
                    || url.startsWith(StoragePaths.resolveCachePath("page/dealtWith/dealtWith_list.html"))
                    || url.startsWith(StoragePaths.resolveCachePath("page/use/main.html"))) {
                radioGroup.setVisibility(View.VISIBLE);
                // Checks the tab stored in UserSession; an unknown value leaves the current check
                // state.
                String currrentTab = UserSession.getInstance().getCurrentTab();
                if ("home".equals(currrentTab)) {
                    homeRadio.setChecked(true);
                } else if ("work".equals(currrentTab)) {
                    workRadio.setChecked(true);
                } else if ("todo".equals(currrentTab)) {
                    todoRadio.setChecked(true);
                } else if ("mine".equals(currrentTab)) {
                    mineRadio.setChecked(true);
                }
            } else {
                radioGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Picks pan or resize on each touch press and release so that a field tapped low on screen
        // is not hidden by the keyboard. Move events change nothing.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Pages flagged through SessionHolder.active always pan.
                if(SessionHolder.active) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    keyboardAdjusted = false;
                }else{
                    // Only the focused WebView is adjusted, and only before the keyboard opens;
                    // once it is visible the mode stays as it is.
                    if (view.hasFocus() && !keyboardVisible) {
                        int y = (int) motionEvent.getRawY();
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenHeight = dm.heightPixels;
                        int offset = (int) (screenHeight * 0.57);
                        int offsetHeight = 0;
                        if (keyboardHeight != 0) {
                            // Touches below screenHeight − keyboardHeight land where the keyboard
                            // will appear. For example, 2340 − 760 = 1580, so a tap at y 1700
                            // resizes and a tap at y 900 pans.
                            offsetHeight = screenHeight - keyboardHeight;
                        } else {
                            // Nothing measured and nothing stored: the window pans and the switch
                            // is left early.
                            if (EncryptedPrefs.getString("KEYBOARD_HEIGHT", "-1").equals("-1")) {
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                keyboardAdjusted = false;
                                break;
                            }
                            // If the stored value fails to parse, height stays 0 and the threshold
                            // equals the screen height, so almost every touch pans.
                            int height = 0;
                            try {
                                height = Integer.parseInt(EncryptedPrefs.getString("KEYBOARD_HEIGHT", "-1"));
                            } catch (Exception e) {
                            }
                            offsetHeight = screenHeight - height;
                        }
                        if (y < offsetHeight) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                            keyboardAdjusted = false;
                        } else {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            keyboardAdjusted = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed and consumed.
        if (keyCode ==KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webView == null || webView.getUrl() == null) {
            finish();
        }
        // Back presses first run the callbacks registered by page scripts, newest first via
        // pollLast. For example, with ["a","b"] the first back runs b(), the next runs a(), and
        // after that WebView history is used.
        LinkedList<String> callbacks = jsBridgePlugin.getBackCallbacks();
        if (callbacks != null && callbacks.size() >= 1) {
            String jsCallback = callbacks.pollLast();
            // An empty registered entry closes the screen instead of running script.
            if (!StringUtils.isEmpty(jsCallback)) {
                String jsFunc = "javascript:" + jsCallback + "()";
                webView.loadUrl(jsFunc);
            } else {
                finish();
            }
        } else {
            // With no callbacks left, back goes through WebView history, and the screen closes
            // when there is none.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Results are dispatched by request code. The permission branches treat result code 0 as
        // granted and any other value as denied.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == AppConfig.eventCodeBase) {
            // Camera permission granted: start a still capture that writes to image.png in the
            // external storage root. takePhotoRequestCode reads the same fixed file.
            if (resultCode == 0) {
                Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                Uri imageFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.png"));
                intent2.putExtra("output", imageFileUri);
                activity.startActivityForResult(intent2, AppConfig.takePhotoRequestCode);
            } else {
                showSingleDialog("请您先开启相机权限");
            }
        } else if (requestCode == AppConfig.takePhotoRequestCode) {
            // RESULT_CANCELED is 0, so only a non-cancelled capture sends the file, as Base64,
            // back to the page.
            File imageFile = new File(Environment.getExternalStorageDirectory(), "image.png");
            Uri imageFileUri = Uri.fromFile(imageFile);
            if (imageFileUri != null && resultCode != 0) {
                sendImageFile(imageFile.getAbsolutePath());
            }
        } else if (requestCode == AppConfig.pickPhotoRequestCode) {
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = "" + uri;
                    String fileAbsolutPath;
                    if (scheme.startsWith("file://")) {
                        fileAbsolutPath = scheme.replace("file://", "");
                    } else {
                        fileAbsolutPath = BitmapUtils.getPathFromUri(this, uri);
                    }
                    if (fileAbsolutPath != null) {
                        // show wait panel
                        handler.sendEmptyMessage(10000);
                        sendImageFile(fileAbsolutPath);
                    }
                }
            }

        } else if (requestCode == AppConfig.scanRequestCode) {
            // The session token field holds the name of the page function waiting for the scan
            // result.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    final String scanUrl = intent.getStringExtra("scan_url");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // JSONObject.quote turns the scanned text into a quoted, escaped
                            // JavaScript string, so quotes in it cannot end the argument. The
                            // token is cleared so the callback runs once.
                            String jsFunc = UserSession.getInstance().getSessionToken();
                            if (!StringUtils.isEmpty(jsFunc)) {
                                // pass the scanned text as an escaped JS string literal
                                webView.loadUrl("javascript:" + jsFunc + "(" + JSONObject.quote(scanUrl) + ")");
                                UserSession.getInstance().setSessionToken("");
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } else if (requestCode == AppConfig.fileChooserCameraPermissionCode) {
            // Answer for the camera permission asked for video upload. Denial answers the pending
            // chooser callback with null so the page's file input is released.
            if (resultCode == 0) {
                Intent intent2 = new Intent("android.media.action.VIDEO_CAPTURE");
                startActivityForResult(intent2, AppConfig.fileChooserRequestCode);
            } else {
                if (fileCallbackLollipop != null) {
                    fileCallbackLollipop.onReceiveValue(null);
                    fileCallbackLollipop = null;
                }
                showSingleDialog("请您先开启相机权限");
            }
        } else if (requestCode == AppConfig.fileChooserRequestCode) {
            // The Lollipop callback takes precedence. The legacy callback gets a single Uri only
            // for RESULT_OK with data, and null otherwise.
            if (fileCallback != null || fileCallbackLollipop != null) {
                Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;

                if (fileCallbackLollipop != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                }else if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
        } else if (requestCode == AppConfig.liveCheckRequestCode) {
            // Liveness check result: the image bytes arrive in the intent extras.
            if (intent != null && intent.getExtras() != null) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String bitmapPath = intent.getStringExtra(MeldaVikLiveActivity.RESULT_PATH);
                        // 图片结果 以字节数组的形式返回
                        byte[] bytes = intent.getByteArrayExtra(MeldaVikLiveActivity.RESULT_BYTE);
                        // NO_WRAP keeps the Base64 text on one line, so it can sit inside a
                        // single-quoted JavaScript string in notifyImageResult.
                        final String base64 = bytes != null ? Base64.encodeToString(bytes, Base64.NO_WRAP) : null;
                        if (bytes != null && bytes.length >= 1) {
                            // A worker thread posts 10000 to show the wait panel, then 10001
                            // carrying the Base64 text. The main-thread handler hides the panel
                            // and calls notifyImageResult.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    handler.sendEmptyMessage(10000);
                                    try {
                                        Message msg = handler.obtainMessage(10001, base64);
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        handler.sendEmptyMessage(10001);
                                    }
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            }).start();
                        }
                        break;
                    default:
                        // Non-OK codes are mapped to text by the liveness activity, and only
                        // non-empty text is shown.
                        String errorMessage = MeldaVikLiveActivity.showErrorMessage(resultCode);
                        if (!StringUtils.isEmpty(errorMessage)) {
                            showSingleDialog(errorMessage);
                        }
                        break;
                }
            } else {
                String errorMessage = MeldaVikLiveActivity.showErrorMessage(resultCode);
                if (!StringUtils.isEmpty(errorMessage)) {
                    showSingleDialog(errorMessage);
                }
            }
        } else if (requestCode == AppConfig.callPhonePermissionCode) {
            // Phone permission answer: the number to dial travels in the EXTRA_DATA extra, and an
            // empty number dials nothing.
            if (resultCode == 0) {
                if (intent != null && intent.getStringExtra("EXTRA_DATA") != null && intent.getStringExtra("EXTRA_DATA").length() != 0) {
                    String tel = intent.getStringExtra("EXTRA_DATA");
                    DeviceHelper.callPhone(activity, tel);
                }
            } else {
                showSingleDialog("请您先开启电话权限");
            }
        } else if (requestCode == AppConfig.liveCheckCameraPermissionCode) {
            // Camera permission for the liveness check: when granted, the check starts with a
            // fixed XML parameter block. When denied, the stored page callback name is cleared so
            // no stale callback fires later.
            if (resultCode == 0) {
                Intent intent2 = new Intent(activity, MeldaVikLiveActivity.class);
                intent2.putExtra(MeldaVikLiveActivity.EXTRA_PARAM, "<param><imgWidth>480</imgWidth><imgHeight>640</imgHeight><imgCompress>85</imgCompress><pupilDistMin>70</pupilDistMin><pupilDistMax>130</pupilDistMax><isAudio>1</isAudio><timeOut>10</timeOut><deviceIdx>0</deviceIdx><headLeft>5</headLeft><headRight>5</headRight><headLow>5</headLow><headHigh>5</headHigh><eyeDegree>10</eyeDegree><mouthDegree>8</mouthDegree><shakeDegree>30</shakeDegree><confidence>20</confidence><isLog>1</isLog><actionList>2</actionList><actionOrder>2</actionOrder></param>");
                activity.startActivityForResult(intent2, AppConfig.liveCheckRequestCode);
            } else {
                UserSession.getInstance().setCustName("");
            }
        }
    }

    /**
     * Builds the Uri array for the Lollipop chooser callback and always answers and clears it. It
     * does nothing unless the code is fileChooserRequestCode and a callback is pending.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent)
    {
        Uri[] results = null;
        if (requestCode == AppConfig.fileChooserRequestCode && fileCallbackLollipop != null) {
            File mediaStorageDir = new File(DeviceHelper.imagePath);
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Clip data covers multiple selection, but a non-null data string then
                    // replaces the array with that single Uri.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                } else {
                    // RESULT_OK with no intent (a capture written to a file) falls back to a Uri
                    // for DeviceHelper.imagePath. A cancelled result answers null.
                    results = new Uri[]{Uri.fromFile(mediaStorageDir)};
                }
            }
            fileCallbackLollipop.onReceiveValue(results);
            fileCallbackLollipop = null;
        }
    }

    /**
     * Writes the customer code into all three watermark views, and leaves them untouched when the
     * user info or the code is missing.
     */
    private void showCustomerCode() {
        if (UserSession.getInstance().getUserInfo() != null) {
            if (UserSession.getInstance().getUserInfo().getCUST_CODE() != null) {
                String cust_code = UserSession.getInstance().getUserInfo().getCUST_CODE();
                waterMark1.setText(cust_code);
                waterMark2.setText(cust_code);
                waterMark3.setText(cust_code);
            }
        }
    }

    /**
     * Plain substring test against each entry; the first match returns true.
     */
    private boolean containsBlockedPart(String url) {
        boolean contains = false;
        for (String blockedPart : blockedUrlParts) {
            if (url.contains(blockedPart)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Reads the platform's internal status_bar_height resource id through reflection and converts
     * it to pixels. Any failure returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads message, flag, beginIndex and endIndex from warningJson. Despite its key, endIndex
     * holds a length: beginIndex 4 with endIndex 6 colours characters 4 to 9 red. Parse errors are
     * swallowed and no dialog appears.
     */
    private void showWarningFromJson() {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        try {
            if(confirmDialog==null){
                confirmDialog = new ConfirmCheckDialog(activity);
            }
            confirmDialog.setTitleText("温馨提示");
            JSONObject jsonObject = new JSONObject(warningJson);
            String tipMessage = jsonObject.optString("message", "");
            final String flag = jsonObject.optString("flag", "");
            // The flag value names an encrypted preference. "001" there means the user asked not
            // to be shown this warning again.
            String valueFlag = EncryptedPrefs.getEncryptedString(flag, "");
            if (!StringUtils.isEmpty(valueFlag) && valueFlag.equals("001")) {
                return;
            }
            int startIndex = Integer.parseInt(jsonObject.optString("beginIndex", "0"));
            int len = Integer.parseInt(jsonObject.optString("endIndex", "0"));
            int endIndex = startIndex + len;
            if (!StringUtils.isEmpty(tipMessage)) {
                String message = tipMessage.replaceAll("\n", "\n");
                SpannableStringBuilder builder = new SpannableStringBuilder(message);
                // The text stays plain when the highlight would start at index 0, has length 0, or
                // runs past the end of the message.
                if (startIndex == 0 || len == 0 || endIndex > message.length()) {
                    confirmDialog.setMessageText(message);
                } else {
                    builder.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    confirmDialog.setRichMessage(builder);
                }
                confirmDialog.setConfirmText("确 定");
                confirmDialog.OnConfirmDialogClickListener(new ConfirmCheckDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        // Ticking the notice box stores "001" under the flag key, which suppresses
                        // this warning next time.
                        if (confirmDialog.isNoticeChecked()) {
                            EncryptedPrefs.putEncryptedString(flag, "001");
                        }
                    }
                });
                // The dialog is shown only while the activity is not finishing.
                if (!activity.isFinishing()) {
                    confirmDialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reuses one dialog instance; each call replaces its message and attaches a listener that
     * dismisses it.
     */
    private void showSingleDialog(String message) {
        if (singleDialog == null) {
            singleDialog = new SingleButtonDialog(activity);
        }
        singleDialog.setTitleText("温馨提示");
        singleDialog.setMessageText(message);
        singleDialog.setConfirmText("确 定");
        singleDialog.show();
        singleDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                singleDialog.dismiss();
            }
        });
    }

    /**
     * The pending URL is consumed on every call: it is cleared whether or not it was loaded, and
     * loaded only for a logged-in user. Without one, a set secondary flag is cleared and triggers
     * a reload when logged in.
     */
    public void handlePendingLoad() {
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

    public void showTopBar() {
        findViewById(R.id.layout_top_bar).setVisibility(View.VISIBLE);
    }

    /**
     * A tab click records the tab and sets autoLogin only when the tab differs from the stored
     * one, then always closes this screen. This class's onResume reads those two values to load
     * the matching tab page.
     */
    @Override
    public void onClick(View view) {
        String currrentTab = UserSession.getInstance().getCurrentTab();
        switch (view.getId()) {
            case R.id.rb_main_home:
                if (!"home".equals(currrentTab)) {
                    UserSession.getInstance().setCurrentTab("home");
                    UserSession.getInstance().setAutoLogin(true);
                }
               finish();
                break;
            case R.id.rb_main_work:
                if (!"work".equals(currrentTab)) {
                    UserSession.getInstance().setCurrentTab("work");
                    UserSession.getInstance().setAutoLogin(true);
                }
                finish();
                break;
            case R.id.rb_main_todo:
                if (!"todo".equals(currrentTab)) {
                    UserSession.getInstance().setCurrentTab("todo");
                    UserSession.getInstance().setAutoLogin(true);
                }
                finish();
                break;
            case R.id.rb_main_mine:
                if (!"mine".equals(currrentTab)) {
                    UserSession.getInstance().setCurrentTab("mine");
                    UserSession.getInstance().setAutoLogin(true);
                }
               finish();
                break;
            case R.id.btnTopLeft:
                if (!isFinishing()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the system chooser for openable content of any MIME type. The result arrives under
     * fileChooserRequestCode.
     */
    private void launchFileChooser()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), AppConfig.fileChooserRequestCode);
    }

    /**
     * 长按图片时弹出保存菜单
     */
    private void showImageMenu(final WebView.HitTestResult hitTestResult) {
        // The adapter is rebuilt for each menu, so its save entry is not added twice.
        buildDialogAdapter();
        imageDialog = new BaseCustomDialog(this) {
            @Override
            public void initContent() {
                ListView listView = (ListView) findViewById(R.id.lv_dialog);
                listView.setAdapter(dialogAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                            long l) {
                        switch (i) {
                            case 0:
                                // getExtra holds the image's source: a URL or inline data. The
                                // download and save run on an AsyncTask, away from the main
                                // thread.
                                new ImageLoadTask().execute(hitTestResult.getExtra());
                                close();
                                break;
                            case 1:
                                close();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
        imageDialog.show();
    }

    /**
     * 下载图片
     */
    public Bitmap downloadImage(String imageUrl) {
        // Sources not starting with "http" (https included) are treated as Base64. The text after
        // the first comma is used when one is present, as in a data URI; this branch saves the
        // image and returns null.
        try {
            if(!imageUrl.startsWith("http")){
                String base64Image=imageUrl.contains(",")?imageUrl.split(",")[1]:imageUrl;
                byte[] decode = Base64.decode(base64Image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                saveBitmap(bitmap, "bank" + System.currentTimeMillis());
            }else {
                URL url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Five-second connect timeout. Only a 200 response is read and saved; any other
                // status returns null.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    // 获取返回的数据
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[512];
                    int len = -1;
                    try {
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                        conn.disconnect();
                    }

                    // The downloaded bytes are decoded through BitmapUtil with a parameter of 300.
                    // A null result is returned without saving anything.
                    Bitmap bitmap = BitmapUtil.decodeBitmap(this, baos.toByteArray(), 300);
                    is.close();
                    baos.close();

                    if (bitmap == null) {
                        return null;
                    } else {
                        saveBitmap(bitmap, "bank" + System.currentTimeMillis());
                        scanSavedImage(WebViewForThirdPageActivity.this);
                        return bitmap;
                    }
                }
            }
            // After a Base64 save, the media scan is posted to the main thread. Any exception
            // along either path ends in a null return.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanSavedImage(WebViewForThirdPageActivity.this);
                }
            });
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The last file written by saveBitmap. scanSavedImage announces it to the media scanner.
     */
    private File tempImageFile;

    /**
     * 保存图片
     *
     * @param bitmap
     * @param fileName
     */
    public void saveBitmap(Bitmap bitmap, String fileName) {
        // Images go to BANK_IMAGES in the external storage root as JPEG at quality 100. If the
        // file cannot be opened, nothing is written; flush and close errors are ignored.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BANK_IMAGES");
        if (!dir.exists()) {
            dir.mkdir();
        }
        tempImageFile = new File(dir + "/" + fileName + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempImageFile);
        } catch (FileNotFoundException e) {
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
        }
        try {
            fos.close();
        } catch (IOException e) {
        }
    }

    /**
     * 构建浮动菜单Adapter
     */
    private void buildDialogAdapter() {
        // The menu has one entry, "save to phone", at position 0.
        dialogAdapter = new ArrayAdapter<String>(this,
                R.layout.item_dialog);
        dialogAdapter.add("保存到手机");
    }

    /**
     * 加载图片
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Runs downloadImage off the main thread. onPostExecute does nothing with the returned
         * bitmap.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            return downloadImage(strings[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 刷新相册
     *
     * @param context
     */
    public void scanSavedImage(Context context) {
        // Broadcasts a media scan for the last saved file so galleries can list it. It does
        // nothing before any save.
        try {
            if (tempImageFile != null)
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + tempImageFile)));
        } catch (Exception e) {
        }
    }

    // 心跳间隔（毫秒）
    private static int HEARTBEAT_INTERVAL = 10 * 60 * 1000;
    //心跳状发送状态
    private boolean heartBeatActive = false;
    /**
     * Created with the no-argument constructor while the activity is built, so messages run on the
     * main thread. The plugins receive this handler in initView and drive the screen through these
     * message codes.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // show wait panel
                case 10000:
                    // 10000 shows the wait panel before background image work.
                    nativePlugin.showWaitPanel();
                    break;
                // hide wait panel and return the image data
                case 10001:
                    nativePlugin.hideWaitPanel();
                    // 10001 hides the panel. A missing payload becomes an empty string, and
                    // notifyImageResult then sends nothing.
                    String base64 = msg.obj != null ? msg.obj.toString() : "";
                    notifyImageResult(base64);
                    break;
                // share
                case 1:
                    // Share request: missing bundle values become empty strings before reaching
                    // the share popup.
                    Bundle data = msg.getData();
                    if (data != null) {
                        String url = data.getString("URL");
                        String title = data.getString("TITLE");
                        String message = data.getString("MSG");
                        String socialType = data.getString("SHARE_TYPE");
                        String imgUrl = data.getString("IMG_URL");
                        String extraData = data.getString("DATA");
                        String callBack = data.getString("callback");
                        url = StringUtils.isEmpty(url) ? "" : url;
                        title = StringUtils.isEmpty(title) ? "" : title;
                        message = StringUtils.isEmpty(message) ? "" : message;
                        socialType = StringUtils.isEmpty(socialType) ? "" : socialType;
                        imgUrl = StringUtils.isEmpty(imgUrl) ? "" : imgUrl;
                        extraData = StringUtils.isEmpty(extraData) ? "" : extraData;
                        callBack = StringUtils.isEmpty(callBack) ? "" : callBack;
                        shareContent(true, "", url, title, message, imgUrl, socialType, extraData, callBack);
                    }
                    break;
                case 3:
                    finish();
                    break;
                case 4:
                    // Marks the session as exiting; onResume of any later-resumed instance of this
                    // class then closes it too.
                    UserSession.getInstance().setExitRequested(true);
                    finish();
                    break;
                // post request failed
                case 5:
                    // 5 shows a "service request error, please retry later" tip.
                    TipDialog.showTip(activity, "服务请求异常，请稍候重试！");
                    break;
                // post request
                case 10003:
                    // 10003 posts JSON: URL, key, body, and the names of the success and failure
                    // page callbacks, with nulls turned into empty strings.
                    Bundle datas = msg.getData();
                    if (datas != null) {
                        String postUrl = datas.getString("URL");
                        String identify = datas.getString("KEY");
                        String postData = datas.getString("MSG");
                        String success = datas.getString("SUCCESS");
                        String faile = datas.getString("FAILURE");
                        postUrl = StringUtils.isEmpty(postUrl) ? "" : postUrl;
                        identify = StringUtils.isEmpty(identify) ? "" : identify;
                        postData = StringUtils.isEmpty(postData) ? "" : postData;
                        success = StringUtils.isEmpty(success) ? "" : success;
                        faile = StringUtils.isEmpty(faile) ? "" : faile;
                        sendPostRequest(postUrl, postData, identify, success, faile);
                    }
                    break;
                // heartbeat
                case 100:
                    // 100 is the heartbeat tick scheduled by startHeartBeat.
                    startHeartBeat();
                    break;
            }
        }
    };

    /**
     * 读取图片文件并转为Base64
     *
     * @param path
     */
    private void sendImageFile(final String path) {
        // Runs on a worker thread and reports to the main thread by message: 10000 shows the
        // panel, and 10001 carries the Base64 image, or nothing when the file is missing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                handler.sendEmptyMessage(10000);
                // The path is URI-decoded first, so an escaped path such as "a%20b.png" becomes "a
                // b.png" before the file lookup.
                String realPath = Uri.decode(path);
                File file = new File(realPath);
                if (file.exists()) {
                    // The file is loaded in compressed form before encoding, which keeps the
                    // JavaScript argument smaller.
                    Bitmap bitmap = BitmapUtils.loadCompressedBitmap(file.getAbsolutePath(), WebViewForThirdPageActivity.this);
                    String base64String = BitmapUtils.bitmapToBase64(bitmap);
                    Message msg = handler.obtainMessage(10001, base64String);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(10001);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 图片上传回调
     *
     * @param strBase64
     */
    protected void notifyImageResult(String strBase64) {
        // custName holds the page function name. Both it and the image text must be present,
        // otherwise nothing is sent and the stored values stay.
        if (!StringUtils.isEmpty(strBase64) && !StringUtils.isEmpty(UserSession.getInstance().getCustName())) {
            if (StringUtils.isEmpty(UserSession.getInstance().getCustId())) {
                // Without a custId, the Base64 text goes in single quotes; for example, with
                // custName "onImg" the page receives onImg('…').
                webView.loadUrl("javascript:" + UserSession.getInstance().getCustName() + "(" + "'" + strBase64 + "'" + ")");
            } else {
                // With a custId, a JSON string with imageData and backData is passed in single
                // quotes instead.
                try {
                    JSONObject newJSONObject = new JSONObject();
                    newJSONObject.put("imageData", strBase64);
                    newJSONObject.put("backData", UserSession.getInstance().getCustId());
                    webView.loadUrl("javascript:" + UserSession.getInstance().getCustName() + "(" + "'" + newJSONObject + "'" + ")");
                } catch (JSONException e) {
                }
            }
            // Both values are cleared after sending, so each stored callback receives one image.
            UserSession.getInstance().setCustName("");
            UserSession.getInstance().setCustId("");
        }
    }

    /**
     * 分享逻辑
     */
    private void shareContent(boolean loadingDialog, String identifier, String shareUrl, String shareTitle, String shareMessage, String shareImgUrl, String shareWhat, String normalLabels, String callBack) {
        // Forwards the share details, the focused view and the WebView to UrlSharePopup, together
        // with the page callback name.
        UrlSharePopup.getInstance().share(activity,getCurrentFocus(), shareTitle, shareMessage, shareImgUrl, shareUrl, shareWhat, normalLabels, webView,callBack);
    }

    /**
     * @param url       Post请求地址
     * @param postData  要传输的数据
     * @param indentify 请求标识
     * @param success   成功时回调JS
     * @param faile     失败时回调JS
     */
    private void sendPostRequest(String url, String postData, String indentify, String success, String faile) {
        // This local name shadows the handler field inside this method. The success and failure
        // callback names are stored on the ResponseCallback, which passes a name to onSuccess or
        // onFailure.
        ResponseCallback handler = new ResponseCallback(indentify) {

            @Override
            public void onSuccess(int code, String data, final String callback) {
                Logger.debug(logTag, "收到post响应内容-->" + data);
                nativePlugin.hideWaitPanel();
                try {
                    // The response text is inserted unquoted, so it must be a JavaScript
                    // expression such as JSON. For example, data {"a":1} with code 200 runs
                    // cb({"a":1},200).
                    webView.loadUrl("javascript:" + callback + "(" + data + "," + code + ")");
                    Logger.debug(logTag, "回调JS-->");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int code, final String callback) {
                nativePlugin.hideWaitPanel();
                try {
                    // On failure, only the status code is passed, as cb(code).
                    webView.loadUrl("javascript:" + callback + "(" + code + ")");
                } catch (Exception e) {
                }
            }
        };
        handler.successCallback = success;
        handler.failureCallback = faile;
        // For a logged-in user, cookies are re-synced when ApiClient's copy differs from the
        // session's, so the post and the page use the same session.
        if (UserSession.getInstance().isLoggedIn()) {
            if (UserSession.getInstance().getCookies() != null && !UserSession.getInstance().getCookies().equals(ApiClient.getCookies())) {
                syncSessionCookies();
            }
        }
        ApiClient.postJson(url, postData, handler, null);
    }

    /**
     * 开始设置心跳
     */
    private void startHeartBeat() {
        // Each call ends by scheduling the next one (message 100 after 600000 ms), so the chain
        // runs until onDestroy clears the handler.
        Logger.debug("dev-heartBeat","------startHeartBeat---------");
        //判断后台心跳标记
        //activity 是否在前台
        if (heartBeatActive) {
            // Only while heartBeatActive is set, meaning between onResume and onPause, is a
            // request sent to the server.
            Logger.debug("dev-heartBeat","------send beat message to server---------");
            ServiceRequest dto = new ServiceRequest("commonService/queryMethod");
            // A fresh key is generated for each beat and passed both to the encrypted request and
            // to the JsonCallback that reads the reply.
            String crypText = CryptoUtil.generateKey();
            // The reply is only logged; success or failure does not change any state here.
            ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/http.do"), dto, new JsonCallback(String.class, crypText){

                @Override
                public void onSuccess(Object response) {
                    handleData((String) response);
                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    Logger.debug("dev-heartBeat","-----server heartBeat fail response:"+statusCode+"----"+errorMessage+"-----");
                }

                public void handleData(String response)  {
                    Logger.debug("dev-heartBeat","-----server heartBeat success response:"+response+"---------");
                }
            },crypText);
        }
        // Rescheduling happens whether or not a beat was sent, so pausing skips beats without
        // stopping the timer.
        handler.sendEmptyMessageDelayed(100, HEARTBEAT_INTERVAL);
    }


}
