/*
 * Hosts one WebView that shows cached local pages or remote URLs, registers four JavaScript
 * interface objects in it, and serves as the native side of their requests. initView builds the
 * views, the plugins and the file-chooser handling. initData installs a layout listener that
 * measures the soft keyboard, and initListener reads the launch extras and loads the first page.
 * Plugins post Messages to messageHandler, which runs POST requests, share popups, wait panels and
 * JS callbacks. onActivityResult routes camera, picker, permission, live-check and PDF results
 * back into the page through javascript: URLs, and several values, such as the pending JS callback
 * name, travel through the UserSession singleton.
 */
package com.brinevik.mbank.psbc.management.utils.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavik.live.MeldaVikLiveActivity;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.log.Logger;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.android.plugin.CalendarPlugin;
import com.brinevik.mbank.psbc.management.android.plugin.JsBridgePlugin;
import com.brinevik.mbank.psbc.management.android.plugin.KeyboardPlugin;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.android.plugin.PluginCallback;
import com.brinevik.mbank.psbc.management.android.widget.ScreenshotSharePopup;
import com.brinevik.mbank.psbc.management.android.widget.JsInterface;
import com.brinevik.mbank.psbc.management.android.widget.UrlSharePopup;
import com.brinevik.mbank.psbc.management.android.widget.dialog.ConfirmCheckDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.LoadingDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.TwoButtonDialog;
import com.brinevik.mbank.psbc.management.matisse.ImagePicker;
import com.brinevik.mbank.psbc.management.screenshot.ShareRequest;
import com.brinevik.mbank.psbc.management.session.SessionHolder;
import com.brinevik.mbank.psbc.management.utils.TipDialog;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.webcache.ResourceInterceptor;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.ResponseCallback;
import com.brinevik.service.http.StringEntityFactory;
import com.brinevik.utils.BitmapUtils;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.StringUtils;

import java.io.File;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView核心页面
 * 负责：WebView加载、JsBridge注册、文件上传、截屏分享等
 */
public class WebViewActivity extends YTBaseActivity implements
        View.OnClickListener, View.OnTouchListener,
        PluginCallback, WebViewManager.WebViewListener {

    // ========== UI组件 ==========
    private Context context;
    /**
     * Root layout whose global layout changes are watched in initData to detect the soft keyboard
     * and measure its height.
     */
    private LinearLayout webviewLayout;
    private RelativeLayout topBarLayout;
    private WebView webView;
    /**
     * Wraps the top bar view. Its value holds the left-button action, which onBackPressed also
     * follows, and its payload holds the right-button action.
     */
    private JsInterface titleBar;
    /**
     * Bottom tab bar, shown only while the page URL begins with one of the four tab page paths
     * (see updateTabVisibility).
     */
    private RadioGroup tabGroup;
    private RadioButton homeTab, workTab, todoTab, mineTab;
    /**
     * Watermark labels, filled with the customer code in showWaterMark when one is available.
     */
    private TextView waterMark1, waterMark2, waterMark3;

    // ========== Plugin组件 ==========
    private NativePlugin nativePlugin;
    private JsBridgePlugin thirdPartyPlugin;
    private CalendarPlugin calendarPlugin;
    private KeyboardPlugin keyboardPlugin;
    /**
     * Owns WebView setup, cookie sync and JS interface registration, and reports page events back
     * through the WebViewListener methods below.
     */
    private WebViewManager webViewManager;

    // ========== 文件上传回调 ==========
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback from onShowFileChooser; it takes an array or null, and it is cleared after each
     * answer so every chooser request is answered once.
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    // ========== 对话框 ==========
    private LoadingDialog waitDialog;
    private SingleButtonDialog singleButtonDialog;
    private ConfirmCheckDialog confirmDialog;

    // ========== 状态标志 ==========
    private String logTag;
    /**
     * Keyboard height in pixels, measured once by the layout listener; 0 means it has not been
     * measured yet, and onTouch then falls back to the stored KEYBOARD_HEIGHT preference.
     */
    private int keyboardHeight;
    /**
     * True only while onTouch has switched the window to ADJUST_RESIZE; every path that returns to
     * ADJUST_PAN sets it back to false.
     */
    private boolean softInputAdjusted;
    /**
     * Set by the layout listener when the visible frame shrinks by more than the status bar
     * height, and cleared when the frame grows back.
     */
    private boolean keyboardShown;
    private int statusBarHeight;
    /**
     * Launch flag that forces the top bar to show with a close button, both at start and on every
     * page load.
     */
    private boolean isTitleShow;

    // ========== URL配置 ==========
    private String menuUrl = "";
    private String backUrl = "";
    private String menuName = "";
    private String menuDesc = "";
    /**
     * Substrings that mark a URL as excluded in isExcludedUrl; with the array empty, no URL
     * matches.
     */
    private String[] excludedUrls = {};

    // ========== 分享任务 ==========
    private ShareRequest pendingTask = null;

    /**
     * The field defaults are set here; the views and plugins are created later, in initView.
     */
    public WebViewActivity() {
        this.logTag = "TAG";
        this.waitDialog = null;
        this.singleButtonDialog = null;
        this.keyboardHeight = 0;
        this.softInputAdjusted = false;
    }

    @Override
    protected int getLayoutId() {
        // Runs before the layout is inflated, so the window starts with the keyboard hidden and in
        // pan mode; onTouch may later switch it to resize.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        // 初始化UI组件
        webviewLayout = findViewById(R.id.llWebview);
        tabGroup = findViewById(R.id.rg_main_tab);
        homeTab = findViewById(R.id.rb_main_home);
        workTab = findViewById(R.id.rb_main_work);
        todoTab = findViewById(R.id.rb_main_todo);
        mineTab = findViewById(R.id.rb_main_mine);

        // 初始化标题栏
        View view = findViewById(R.id.layout_top_bar);
        if (view != null) {
            // The title bar wrapper exists only when the layout provides the top bar view; the
            // sendX callbacks and onBackPressed use it without a null check.
            this.titleBar = new JsInterface(activity, view);
        }

        // 解析Intent参数
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The same extras are read again in initListener, which also resolves menuUrl to a
            // cache path before loading it.
            menuUrl = extras.getString("MENU_URL");
            menuName = extras.getString("MENU_NAME");
            menuDesc = extras.getString("MENU_DESC");
            isTitleShow = extras.getBoolean("IS_TITLE_SHOW");

            // Visibility rule for the top bar. Local cache or root pages always show it,
            // isTitleShow shows it with a left button that closes the activity, and anything else
            // hides it; onPageStarted applies a similar rule again on every load.
            if (menuUrl.startsWith(StoragePaths.getCacheDir()) || menuUrl.startsWith(StoragePaths.getRootDir())) {
                view.setVisibility(View.VISIBLE);
            } else if (isTitleShow) {
                if (!StringUtils.isEmpty(menuName)) {
                    sendMessage(menuName);
                }
                // "native_func" makes the left button, and the back key through titleBar's value,
                // finish the activity.
                this.sendSuccess("", true, "native_func");
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }

        // 初始化WebView组件
        topBarLayout = findViewById(R.id.topBar);
        webView = findViewById(R.id.webview);
        // The loading dialog opens at once and is handed to NativePlugin, which is expected to
        // hide it through its wait-panel methods.
        waitDialog = LoadingDialog.showLoading(activity);

        // 水印
        waterMark1 = findViewById(R.id.tvWaterMark1);
        waterMark2 = findViewById(R.id.tvWaterMark2);
        waterMark3 = findViewById(R.id.tvWaterMark3);

        // 创建Plugin实例
        nativePlugin = new NativePlugin(activity, webView, messageHandler, waitDialog);
        // Lets the plugin drive the title bar through sendMessage, sendSuccess, sendFailure and
        // sendResult on this activity.
        nativePlugin.setTopBarSetListener(this);

        thirdPartyPlugin = new JsBridgePlugin(activity, webView, messageHandler);
        thirdPartyPlugin.setPluginBridge(this);

        // 初始化JsBridge并注册Plugin
        webViewManager = new WebViewManager(activity, webView, nativePlugin);
        // Resource interceptor and cookies are set before any page loads, so the first request
        // already carries the HTTP client's session.
        webViewManager.setCacheManager(ResourceInterceptor.getInstance());
        webViewManager.syncCookies(ApiClient.getCookies());
        webViewManager.setListener(this);

        calendarPlugin = new CalendarPlugin(activity, webView);
        keyboardPlugin = new KeyboardPlugin(activity, webView);

        // These names are the global objects page scripts call, for example SysClientJs for the
        // general native plugin.
        webViewManager.addJsInterface(nativePlugin, "SysClientJs");
        webViewManager.addJsInterface(calendarPlugin, "CalendarJs");
        webViewManager.addJsInterface(keyboardPlugin, "KeyboardJs");
        webViewManager.addJsInterface(thirdPartyPlugin, "ThirdJs");

        // Touch events reach onTouch first, which adjusts the soft-input mode; it returns false,
        // so the WebView still gets every event.
        webView.setOnTouchListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser overloads are not part of the public WebChromeClient API,
            // which older WebViews call by name. All three keep the single-Uri callback and open
            // the generic content chooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                WebViewActivity.this.uploadMessage = valueCallback;
                WebViewActivity.this.openFileChooser2();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String s) {
                WebViewActivity.this.uploadMessage = valueCallback;
                WebViewActivity.this.openFileChooser2();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                WebViewActivity.this.uploadMessage = valueCallback;
                WebViewActivity.this.openFileChooser2();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                WebViewActivity.this.uploadMessageArray = valueCallback;
                // Only the first accepted MIME type is considered, and an empty string is used
                // when the page lists none, which leads to the else branch.
                String type = Build.VERSION.SDK_INT >= 21 && fileChooserParams.getAcceptTypes().length > 0 ? fileChooserParams.getAcceptTypes()[0] : "";
                if ("video/*".equals(type)) {
                    // On API 23 and later, missing camera permission starts a permission request
                    // instead. Its result comes back under fileChooserCameraPermissionCode, where
                    // video capture starts or the callback is answered with null.
                    if (Build.VERSION.SDK_INT >= 23 && !((YTBaseActivity) activity).hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                        ((YTBaseActivity) activity).startPermissionRequestWithCode(AppConfig.fileChooserCameraPermissionCode, new String[]{Manifest.permission.CAMERA});
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        WebViewActivity.this.startActivityForResult(intent, AppConfig.fileChooserRequestCode);
                    }
                } else {
                    // When the input asks for capture, a photo is taken under
                    // fileChooserRequestCode; handleUploadResult then falls back to
                    // DeviceHelper.imagePath when no data Intent returns.
                    if (fileChooserParams.isCaptureEnabled()) {
                        DeviceHelper.takePhoto(activity, AppConfig.fileChooserRequestCode);
                    } else {
                        WebViewActivity.this.openFileChooser2();
                    }
                }
                // Returning true tells the WebView the activity owns the callback, so
                // onReceiveValue must be called later, even with null, before another chooser can
                // open.
                return true;
            }
        });
    }

    /**
     * Copies the session's cookies into both the WebView and the HTTP client, so page requests and
     * native POSTs share one login.
     */
    public void initJsBridge() {
        webViewManager.syncCookies(UserSession.getInstance().getCookies());
        ApiClient.setCookies(UserSession.getInstance().getCookies());
    }

    @Override
    protected void initData() {
        // Detects the keyboard by comparing the root view height with the visible frame on every
        // layout pass.
        this.webviewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                webView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = webView.getRootView().getHeight();
                // Example: a root height of 2400 and a visible frame from 0 to 1500 give
                // heightDiff 900; with an 80-pixel status bar, 900 > 80 marks the keyboard as up.
                int heightDiff = screenHeight - (rect.bottom - rect.top);
                statusBarHeight = WebViewActivity.getStatusBarHeight(getApplicationContext());
                // Measured only once per activity. In the example above, keyboardHeight becomes
                // 900 − 80 = 820.
                if (keyboardHeight == 0 && heightDiff > statusBarHeight) {
                    keyboardHeight = heightDiff - statusBarHeight;
                    // The preference is written only while it still holds the "-1" default, so the
                    // first height ever measured is kept across launches.
                    if (EncryptedPrefs.getString("KEYBOARD_HEIGHT", "-1").equals("-1")) {
                        EncryptedPrefs.putString("KEYBOARD_HEIGHT", "" + keyboardHeight);
                    }
                }

                // Tracks keyboard transitions; the page's Fw.Keyboard.onHidden hook is called on
                // hide only for pages flagged as excluded.
                if (keyboardShown) {
                    if (heightDiff <= statusBarHeight) {
                        keyboardShown = false;
                        if (SessionHolder.excludedPage) {
                            webView.loadUrl("javascript:Fw.Keyboard.onHidden()");
                        }
                    }
                } else if (heightDiff > statusBarHeight) {
                    keyboardShown = true;
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // The context field is set here rather than in initView, so it is null until initListener
        // runs.
        this.context = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            menuUrl = extras.getString("MENU_URL");

            if (menuUrl != null) {
                // backUrl keeps the raw extra, before path resolution, and "native_func_back"
                // reloads it.
                backUrl = menuUrl;

                // Anything without an http or file: prefix is treated as a relative path into the
                // local page cache; the "http" test also matches https.
                if (!menuUrl.startsWith("http") && !menuUrl.startsWith("https") && !menuUrl.startsWith("file:")) {
                    menuUrl = StoragePaths.resolveCachePath(menuUrl);
                }

                // The excluded flag is set before loading so that onTouch and the keyboard
                // listener see the right value on the first page.
                SessionHolder.excludedPage = this.isExcludedUrl(menuUrl);
                this.updateTabVisibility(menuUrl);
                webView.loadUrl(menuUrl);
            }
        }

        // A non-empty menuDesc is JSON that describes a one-time notice dialog (see
        // showTipDialog).
        if (!StringUtils.isEmpty(menuDesc)) {
            this.showTipDialog();
        }
        this.showWaterMark();
        this.homeTab.setOnClickListener(this);
        this.workTab.setOnClickListener(this);
        this.todoTab.setOnClickListener(this);
        this.mineTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already current does nothing; otherwise the tab is recorded in
        // the session and its page is loaded. These four paths also appear in onResume and
        // updateTabVisibility and must stay the same in all three.
        String tab = UserSession.getInstance().getCurrentTab();
        switch (view.getId()) {
            case R.id.rb_main_home:
                if (!"home".equals(tab)) {
                    UserSession.getInstance().setCurrentTab("home");
                    webView.loadUrl(StoragePaths.resolveCachePath("page/newIndex/index.html"));
                }
                break;
            case R.id.rb_main_work:
                if (!"work".equals(tab)) {
                    UserSession.getInstance().setCurrentTab("work");
                    webView.loadUrl(StoragePaths.resolveCachePath("page/employeeDoor/index.html"));
                }
                break;
            case R.id.rb_main_todo:
                if (!"todo".equals(tab)) {
                    UserSession.getInstance().setCurrentTab("todo");
                    webView.loadUrl(StoragePaths.resolveCachePath("page/dealtWith/dealtWith_list.html"));
                }
                break;
            case R.id.rb_main_mine:
                if (!"mine".equals(tab)) {
                    UserSession.getInstance().setCurrentTab("mine");
                    webView.loadUrl(StoragePaths.resolveCachePath("page/use/main.html"));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session-ended flag is set by message 4 of messageHandler; any activity that resumes
        // after that closes itself.
        if (UserSession.getInstance().isSessionEnded()) {
            this.finish();
        } else {
            this.loadPendingUrl();

            // Auto-login is a one-shot flag. It is cleared first, then the saved tab is checked
            // and its page reloaded, and an unknown tab name loads nothing.
            if (UserSession.getInstance().isAutoLogin()) {
                UserSession.getInstance().setAutoLogin(false);
                String tab = UserSession.getInstance().getCurrentTab();
                if ("home".equals(tab)) {
                    homeTab.setChecked(true);
                    webView.loadUrl(StoragePaths.resolveCachePath("page/newIndex/index.html"));
                } else if ("work".equals(tab)) {
                    workTab.setChecked(true);
                    webView.loadUrl(StoragePaths.resolveCachePath("page/employeeDoor/index.html"));
                } else if ("todo".equals(tab)) {
                    todoTab.setChecked(true);
                    webView.loadUrl(StoragePaths.resolveCachePath("page/dealtWith/dealtWith_list.html"));
                } else if ("mine".equals(tab)) {
                    mineTab.setChecked(true);
                    webView.loadUrl(StoragePaths.resolveCachePath("page/use/main.html"));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so that no handler code runs against the WebView after it is
        // destroyed below.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // Loading stops before the child views are removed and the WebView is destroyed.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        }
        // Releases the long-screenshot request created by showLongScreenshotShare, if there was
        // one.
        if (pendingTask != null) {
            pendingTask.release();
        }
        super.onDestroy();
    }

    @Override
    public void sendMessage(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void sendSuccess(String text, boolean visible, String callback) {
        titleBar.setValue(callback);
        titleBar.setLeftButton(text, visible, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(callback) && callback.equals("native_func")) {
                    finish();
                } else if (!StringUtils.isEmpty(callback) && callback.equals("native_func_back")) {
                    if (!StringUtils.isEmpty(backUrl)) {
                        webView.loadUrl(backUrl);
                    } else {
                        finish();
                    }
                } else {
                    // The JavaScript comes from the stored value at click time, so a later
                    // setValue changes what this button runs.
                    String function_js = titleBar.getValue();
                    String url = "javascript:" + function_js;
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void sendFailure(String text, boolean visible, String callback) {
        titleBar.setPayload(callback);
        titleBar.setRightButton(text, visible, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String function_js = titleBar.getPayload();
                if (!StringUtils.isEmpty(callback) && callback.equals("native_func")) {
                    finish();
                } else {
                    String url = "javascript:" + function_js;
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void sendResult(int iresID, boolean visible, String callback) {
        titleBar.setPayload(callback);
        titleBar.setRightIcon(iresID, visible, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String function_js = titleBar.getPayload();
                if (!StringUtils.isEmpty(callback) && callback.equals("native_func")) {
                    finish();
                } else {
                    String url = "javascript:" + function_js;
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void onReceivedError(int errorCode, String description) {
        finish();
    }

    @Override
    public void onPageStarted(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("hardwareAccelerated=true")) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (url.contains("hardwareAccelerated=false")) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        this.updateTabVisibility(url);

        View view = findViewById(R.id.layout_top_bar);

        // Top bar rule for each load. Local pages show it. isTitleShow adds a close button. URLs
        // containing the fixed mobile-banking address get a back button that returns to backUrl,
        // and all other pages hide the bar.
        if (url.startsWith(StoragePaths.getCacheDir()) || url.startsWith(StoragePaths.getRootDir())) {
            view.setVisibility(View.VISIBLE);
        } else if (isTitleShow) {
            this.sendSuccess("", true, "native_func");
            view.setVisibility(View.VISIBLE);
        } else if (url.contains("https://wap.bank.example/mobilebank")) {
            this.sendSuccess("", true, "native_func_back");
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Prefix match against the four resolved tab page paths. A null or empty URL leaves the tab
     * bar as it is.
     */
    private void updateTabVisibility(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith(StoragePaths.resolveCachePath("page/newIndex/index.html"))
                    &&!url.startsWith(StoragePaths.resolveCachePath("page/employeeDoor/index.html"))
                    && !url.startsWith(StoragePaths.resolveCachePath("page/dealtWith/dealtWith_list.html"))
                    && !url.startsWith(StoragePaths.resolveCachePath("page/use/main.html"))) {
                tabGroup.setVisibility(View.GONE);
            } else {
                tabGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Required by WebViewListener; no action is taken on URL loading or page finish.
     */
    @Override
    public void onUrlLoading(String s) {
    }

    @Override
    public void onPageFinished(String s) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 根据触摸位置是否落在键盘区域切换软键盘的调整模式
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Excluded pages always use pan mode.
                if (SessionHolder.excludedPage) {
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    softInputAdjusted = false;
                    break;
                }
                // Only acts when the WebView has focus and the keyboard is not already up, so the
                // mode is chosen before the keyboard opens.
                if (view.hasFocus() && !keyboardShown) {
                    int bottom = (int) motionEvent.getRawY();
                    DisplayMetrics dm = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int height = (int) (0.57 * dm.heightPixels);
                    int pointY;
                    if (keyboardHeight != 0) {
                        pointY = dm.heightPixels - keyboardHeight;
                    } else {
                        // With no measured height and no stored preference, the keyboard area is
                        // unknown, so pan mode is used.
                        if (EncryptedPrefs.getString("KEYBOARD_HEIGHT", "-1").equals("-1")) {
                            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                            softInputAdjusted = false;
                            break;
                        }

                        int savedHeight = 0;

                        // If parsing fails, savedHeight stays 0 and pointY equals the full screen
                        // height, so every touch lands above it and pan mode is kept.
                        try {
                            savedHeight = Integer.parseInt(EncryptedPrefs.getString("KEYBOARD_HEIGHT", "-1"));
                        } catch (Exception ignored) {
                        }

                        pointY = dm.heightPixels - savedHeight;
                    }

                    // Touches above the keyboard's top edge keep pan mode; touches inside the
                    // keyboard area fall through to resize.
                    if (bottom < pointY) {
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        softInputAdjusted = false;
                        break;
                    }
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    softInputAdjusted = true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through onBackPressed and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView == null || webView.getUrl() == null) {
            return;
        }
        String function_js = titleBar.getValue();
        if (!StringUtils.isEmpty(function_js)) {
            if (function_js.equals("native_func")) {
                finish();
            } else if (function_js.equals("native_func_back")) {
                if (!StringUtils.isEmpty(backUrl)) {
                    webView.loadUrl(backUrl);
                } else {
                    finish();
                }
            } else {
                String url = "javascript:" + function_js;
                webView.loadUrl(url);
            }
        } else if (!webView.getUrl().startsWith(StoragePaths.getCacheDir()) && !webView.getUrl().startsWith(StoragePaths.getRootDir())) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (webView.getUrl().contains("page/index.html")) {
            showExitDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once permission is granted, a camera capture writes to image.png in external storage;
        // the takePhotoRequestCode branch reads that same file.
        if (requestCode == AppConfig.eventCodeBase) {
            if (resultCode == 0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.png")));
                activity.startActivityForResult(intent, AppConfig.takePhotoRequestCode);
            } else {
                showMessage("请您先开启相机权限");
            }
        } else if (requestCode == AppConfig.takePhotoRequestCode) {
            File imageFile = new File(Environment.getExternalStorageDirectory(), "image.png");
            Uri uri = Uri.fromFile(imageFile);
            // A result code of 0 (cancelled) skips loading; otherwise the fixed file is encoded
            // and sent to the page's pending callback.
            if (uri != null && resultCode != 0) {
                this.loadImageFromFile(imageFile.getAbsolutePath());
            }
        } else if (requestCode == AppConfig.pickPhotoRequestCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = "" + uri;
                    String imagePath;
                    if (path.startsWith("file://")) {
                        imagePath = path.replace("file://", "");
                    } else {
                        imagePath = BitmapUtils.getPathFromUri(this, uri);
                    }

                    if (imagePath != null) {
                        // Message 10000 shows the wait panel before the background encoding
                        // starts.
                        this.messageHandler.sendEmptyMessage(10000);
                        this.loadImageFromFile(imagePath);
                    }
                }
            }
        } else if (requestCode == AppConfig.pickImagesRequestCode) {
            // Only a successful pick with at least one path reaches the page callback.
            if (resultCode == RESULT_OK) {
                List<String> mSelected = ImagePicker.getSelectedPaths(data);
                if (mSelected != null && !mSelected.isEmpty()) {
                    this.handleSelectedImages(mSelected);
                }
            }
        } else if (requestCode == AppConfig.fileChooserCameraPermissionCode) {
            // If permission is granted, video capture starts under the file-chooser request code.
            // If it is denied, the pending array callback is answered with null so the page can
            // open a chooser again.
            if (resultCode == 0) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivityForResult(intent, AppConfig.fileChooserRequestCode);
            } else {
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
                showMessage("请您先开启相机权限");
            }
        } else if (requestCode == AppConfig.fileChooserRequestCode) {
            // A result with no pending chooser callback is ignored.
            if (uploadMessage == null && uploadMessageArray == null) {
                return;
            }

            // The single-Uri result is used only by the legacy callback; the array callback goes
            // through handleUploadResult, which also handles ClipData.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (uploadMessageArray != null) {
                handleUploadResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == AppConfig.liveCheckRequestCode) {
            // A live-check result with image bytes is Base64-encoded without line breaks and
            // posted to the handler as message 10001. The handler hides the wait panel and passes
            // the string to invokeJsCallback.
            if (data != null && data.getExtras() != null) {
                switch (resultCode) {
                    case RESULT_OK:
                        String qualified = data.getStringExtra(MeldaVikLiveActivity.RESULT_PATH);
                        byte[] qualifieds = data.getByteArrayExtra(MeldaVikLiveActivity.RESULT_BYTE);
                        if (qualifieds != null && qualifieds.length >= 1) {
                            final String base64 = Base64.encodeToString(qualifieds, Base64.NO_WRAP);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    messageHandler.sendEmptyMessage(10000);

                                    try {
                                        Message resultMsg = messageHandler.obtainMessage(10001, base64);
                                        messageHandler.sendMessage(resultMsg);
                                    } catch (Exception e) {
                                        messageHandler.sendEmptyMessage(10001);
                                    }

                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            }).start();
                        }
                        break;
                    default:
                        // Failure codes are turned into text by the live-check activity's
                        // showErrorMessage and shown as a centred toast.
                        String result = MeldaVikLiveActivity.showErrorMessage(resultCode);
                        Toast toast = Toast.makeText(activity, result, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                }
            } else {
                // Without extras, the error text is shown in a dialog, but only when it is
                // non-empty.
                String error = MeldaVikLiveActivity.showErrorMessage(resultCode);
                if (!StringUtils.isEmpty(error)) {
                    this.showMessage(error);
                }
            }
        } else if (requestCode == AppConfig.recordAudioPermissionCode) {
            // The JS callback name for this request is read from the session's phone-number field.
            // It is called with '1' when granted or '0' when denied, and then cleared.
            final String callback = UserSession.getInstance().getPhoneNumber();
            Logger.error("SocketManager", "----checkRecordVoicePermission---permission-callback-");
            if (!StringUtils.isEmpty(callback)) {
                if (resultCode == 0) {
                    webView.loadUrl("javascript:" + callback + "('1')");
                    UserSession.getInstance().setPhoneNumber("");
                } else {
                    webView.loadUrl("javascript:" + callback + "('0')");
                    UserSession.getInstance().setPhoneNumber("");
                    this.showMessage("请您先开启麦克风权限");
                }
            }
        } else if (requestCode == AppConfig.callPhonePermissionCode) {
            if (resultCode == 0) {
                // When granted, the number to dial comes from the EXTRA_DATA extra, and an empty
                // or missing number dials nothing.
                if (data != null && data.getStringExtra("EXTRA_DATA") != null && data.getStringExtra("EXTRA_DATA").length() != 0) {
                    String callPhone = data.getStringExtra("EXTRA_DATA");
                    DeviceHelper.callPhone(activity, callPhone);
                }
            } else {
                this.showMessage("请您先开启电话权限");
            }
        } else if (requestCode == AppConfig.pdfRequestCode) {
            // Only the PDF viewer's closed code leads to the executive-sign page; other results
            // are ignored.
            if (resultCode == AppConfig.pdfClosedCode) {
                String exeSignUrl = StoragePaths.resolveCachePath("page/executiveSign/main.html");
                webView.loadUrl(exeSignUrl);
            }
        } else if (requestCode == AppConfig.liveCheckCameraPermissionCode) {
            // When granted, the live-check activity opens with a fixed XML parameter string. When
            // denied, custName is cleared so no stale JS callback runs later.
            if (resultCode == 0) {
                Intent intent = new Intent(activity, MeldaVikLiveActivity.class);
                String xmlContent = "<param><imgWidth>480</imgWidth><imgHeight>640</imgHeight><imgCompress>85</imgCompress><pupilDistMin>70</pupilDistMin><pupilDistMax>130</pupilDistMax><isAudio>1</isAudio><timeOut>10</timeOut><deviceIdx>0</deviceIdx><headLeft>5</headLeft><headRight>5</headRight><headLow>5</headLow><headHigh>5</headHigh><eyeDegree>10</eyeDegree><mouthDegree>8</mouthDegree><shakeDegree>30</shakeDegree><confidence>20</confidence><isLog>1</isLog><actionList>2</actionList><actionOrder>2</actionOrder></param>";
                intent.putExtra(MeldaVikLiveActivity.EXTRA_PARAM, xmlContent);
                activity.startActivityForResult(intent, AppConfig.liveCheckRequestCode);
            } else {
                UserSession.getInstance().setCustName("");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleUploadResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConfig.fileChooserRequestCode && uploadMessageArray != null) {
            Uri[] uriArr = null;
            if (resultCode != RESULT_OK) {
                uriArr = null;
            } else if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    uriArr = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uriArr[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    uriArr = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                uriArr = new Uri[]{Uri.fromFile(new File(DeviceHelper.imagePath))};
            }
            uploadMessageArray.onReceiveValue(uriArr);
            uploadMessageArray = null;
        }
    }

    /**
     * The customer code is written to all three watermark labels only when the user info and its
     * code are both present; otherwise the layout's text stays.
     */
    private void showWaterMark() {
        String visiable;
        if (UserSession.getInstance().getUserInfo() != null && UserSession.getInstance().getUserInfo().getCUST_CODE() != null) {
            visiable = UserSession.getInstance().getUserInfo().getCUST_CODE();
            this.waterMark1.setText(visiable);
            this.waterMark2.setText(visiable);
            this.waterMark3.setText(visiable);
        }
    }

    /**
     * Reads the internal status_bar_height dimension by reflection. Any failure returns 0, and the
     * keyboard listener then treats any positive height difference as the keyboard.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;

        try {
            Class<?> e = Class.forName("com.android.internal.R$dimen");
            Object object = e.newInstance();
            int height = Integer.parseInt(e.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception ignored) {
        }

        return statusBarHeight;
    }

    /**
     * Substring match, so any excluded entry found anywhere in the URL, including its query, marks
     * the page as excluded.
     */
    private boolean isExcludedUrl(String url) {
        boolean found = false;
        String[] urls = this.excludedUrls;
        for (String para : urls) {
            if (url.contains(para)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * menuDesc JSON gives message, flag, beginIndex and endIndex. The flag names an encrypted
     * preference, and "001" there means the user chose not to see the notice again. endIndex is a
     * length: beginIndex 4 and endIndex 6 colour characters 4 to 9 red when the message has at
     * least 10 characters. A value of 0 for either gives plain text, and any parse error shows
     * nothing.
     */
    private void showTipDialog() {
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.RED);
        try {
            if (this.confirmDialog == null) {
                this.confirmDialog = new ConfirmCheckDialog(this.activity);
            }
            this.confirmDialog.setTitleText("温馨提示");
            JSONObject para = new JSONObject(menuDesc);
            String message = para.optString("message", "");
            final String flag = para.optString("flag", "");
            String flagFlag = EncryptedPrefs.getEncryptedString(flag, "");
            if (StringUtils.isEmpty(flagFlag) || !flagFlag.equals("001")) {
                int beginIndex = Integer.parseInt(para.optString("beginIndex", "0"));
                int endIndex = Integer.parseInt(para.optString("endIndex", "0"));
                if (!StringUtils.isEmpty(message)) {
                    String messages = message.replaceAll("\n", "\n");
                    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(messages);
                    if (beginIndex != 0 && endIndex != 0 && beginIndex + endIndex <= messages.length()) {
                        spannableBuilder.setSpan(blackSpan, beginIndex, beginIndex + endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        this.confirmDialog.setRichMessage(spannableBuilder);
                    } else {
                        this.confirmDialog.setMessageText(messages);
                    }

                    this.confirmDialog.setConfirmText("确 定");
                    this.confirmDialog.OnConfirmDialogClickListener(new ConfirmCheckDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            confirmDialog.dismiss();
                            if (confirmDialog.isNoticeChecked()) {
                                // "001" is stored only when the notice checkbox is ticked at
                                // confirm time; the dialog will then be skipped for this flag on
                                // later launches.
                                EncryptedPrefs.putEncryptedString(flag, "001");
                            }
                        }
                    });
                    // Showing a dialog on a finishing activity can fail, so the dialog is skipped
                    // then.
                    if (!this.activity.isFinishing()) {
                        this.confirmDialog.show();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * One dialog instance is reused, so a second message replaces the text of the first instead of
     * stacking.
     */
    private void showMessage(String message) {
        if (this.singleButtonDialog == null) {
            this.singleButtonDialog = new SingleButtonDialog(this.activity);
        }

        this.singleButtonDialog.setTitleText("温馨提示");
        this.singleButtonDialog.setMessageText(message);
        this.singleButtonDialog.setConfirmText("确 定");
        this.singleButtonDialog.show();
        this.singleButtonDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                singleButtonDialog.dismiss();
            }
        });
    }

    /**
     * Confirming ends the whole process with System.exit, not just this activity.
     */
    private void showExitDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setMessageText("您确定要退出客户端吗？");
        dialog.setButtonTexts("确认", "取消");
        dialog.show();
        dialog.OnDialogClickListener(new TwoButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                dialog.dismiss();
                System.exit(0);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * A pending URL is used once: it is cleared whether or not it was loaded, and it loads only
     * when the user is logged in. Otherwise the one-shot secondary flag reloads the current page
     * for a logged-in user.
     */
    public void loadPendingUrl() {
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

    public boolean isKeyboardShown() {
        return this.keyboardShown;
    }

    /**
     * Shows the top bar directly, with no change to its buttons.
     */
    public void showTopBar() {
        View view = findViewById(R.id.layout_top_bar);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates to the URL share popup singleton, anchored on the focused view; the WebView and
     * the callback name let the popup report back to the page.
     */
    private void showShareDialog(boolean isByte, String bytePath, String url, String title, String msg, String imgUrl, String shareType, String shareData, String callback) {
        UrlSharePopup.getInstance().share(activity, this.getCurrentFocus(), title, msg, imgUrl, url, shareType, shareData, webView, callback);
    }

    /**
     * Runs off the main thread. The URI-escaped path is decoded, the image is compressed and
     * Base64-encoded, and message 10001 is posted with the string. For a missing file it is posted
     * empty, which invokeJsCallback ignores because the result is empty.
     */
    private void loadImageFromFile(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                messageHandler.sendEmptyMessage(10000);


                File imageFile = new File(Uri.decode(path));

                if (imageFile.exists()) {
                    final String imageStr = BitmapUtils.bitmapToBase64(BitmapUtils.loadCompressedBitmap(imageFile.getAbsolutePath(), WebViewActivity.this));
                    Message photoMsg = messageHandler.obtainMessage(10001, imageStr);
                    messageHandler.sendMessage(photoMsg);
                } else {
                    messageHandler.sendEmptyMessage(10001);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Joins the paths with commas and removes the trailing one: ["/a.jpg", "/b.jpg"] becomes
     * "/a.jpg,/b.jpg". The caller passes only non-empty lists, so there is always a last comma to
     * delete.
     */
    private void handleSelectedImages(List<String> mSelected) {
        if (mSelected != null && mSelected.size() >= 0) {
            StringBuilder builder = new StringBuilder();
            for (String path : mSelected) {
                builder.append(path).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            String usePhotoPath = builder.toString();

            this.invokeJsCallback(usePhotoPath);
        }
    }

    /**
     * custName holds the page's JS function name, and custId holds optional data to echo back.
     * Without custId the function gets the raw result in quotes; with it, the function gets a JSON
     * text with imageData and backData. Both are cleared afterwards, so each callback fires once,
     * and nothing happens when the result or the name is empty.
     */
    protected void invokeJsCallback(String result) {
        if (!StringUtils.isEmpty(result) && !StringUtils.isEmpty(UserSession.getInstance().getCustName())) {
            if (StringUtils.isEmpty(UserSession.getInstance().getCustId())) {
                webView.loadUrl("javascript:" + UserSession.getInstance().getCustName() + "('" + result + "')");
            } else {
                try {
                    JSONObject json = new JSONObject();
                    json.put("imageData", result);
                    json.put("backData", UserSession.getInstance().getCustId());
                    webView.loadUrl("javascript:" + UserSession.getInstance().getCustName() + "('" + json + "')");
                } catch (JSONException ignored) {
                }
            }

            UserSession.getInstance().setCustName("");
            UserSession.getInstance().setCustId("");
        }
    }

    /**
     * Called through message 10003. On success it calls actionFunc(resultData, statusCode) with
     * resultData inserted as-is, so the response must be a valid JS expression such as JSON. On
     * failure it calls errFunc(statusCode), and both paths hide the wait panel.
     */
    private void sendPostRequest(String url, String param, String key, String actionFunc, String errFunc) {
        final HttpEntity entity = StringEntityFactory.toEntity(param);
        ResponseCallback handler = new ResponseCallback(key) {
            @Override
            public void onSuccess(int statusCode, String resultData, String actionFunc) {
                Logger.debug(logTag, "收到post响应内容-->" + resultData);
                nativePlugin.hideWaitPanel();

                try {
                    String url = "javascript:" + actionFunc + "(" + resultData + "," + statusCode + ")";
                    webView.loadUrl(url);
                    Logger.debug(logTag, "回调JS-->");
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(int statusCode, String errFunc) {
                nativePlugin.hideWaitPanel();
                try {
                    String msg = "javascript:" + errFunc + "(" + statusCode + ")";
                    webView.loadUrl(msg);
                } catch (Exception ignored) {
                }
            }
        };
        // The callback names are also stored on the handler, which passes them to onSuccess and
        // onFailure.
        handler.successCallback = actionFunc;
        handler.failureCallback = errFunc;
        ApiClient.getHttpClient().post(null, url, entity, null, handler);
    }

    /**
     * Opens the system chooser for any openable file type; the result arrives under
     * fileChooserRequestCode for whichever upload callback is pending.
     */
    private void openFileChooser2() {
        Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.addCategory("android.intent.category.OPENABLE");
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), AppConfig.fileChooserRequestCode);
    }

    /**
     * Public entry for loading a page, with the same path resolution and excluded check as
     * initListener; onPageStarted updates the tab bar afterwards.
     */
    public void loadUrl(String url) {
        if (webView != null && url != null) {
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file:")) {
                url = StoragePaths.resolveCachePath(url);
            }

            SessionHolder.excludedPage = this.isExcludedUrl(url);
            webView.loadUrl(url);
        }
    }

    /**
     * Created with the activity on the main thread, so plugin and worker-thread messages are
     * handled there. 10000 shows the wait panel, 10001 hides it and delivers a result, 10003 sends
     * a POST, 1 and 7 open the share popups, and 3 and 4 finish, with 4 also ending the session.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what) {
                case 10001:
                    nativePlugin.hideWaitPanel();
                    result = msg.obj == null ? "" : msg.obj.toString();
                    invokeJsCallback(result);
                    break;
                case 10003:
                    Bundle data = msg.getData();
                    if (data != null) {
                        String url = data.getString("URL");
                        String key = data.getString("KEY");
                        String params = data.getString("MSG");
                        String success = data.getString("SUCCESS");
                        String failure = data.getString("FAILURE");
                        // Missing or empty bundle fields become empty strings before the request
                        // is sent.
                        if (StringUtils.isEmpty(url)) {
                            url = "";
                        }

                        if (StringUtils.isEmpty(key)) {
                            key = "";
                        }

                        if (StringUtils.isEmpty(params)) {
                            params = "";
                        }

                        if (StringUtils.isEmpty(success)) {
                            success = "";
                        }

                        if (StringUtils.isEmpty(failure)) {
                            failure = "";
                        }

                        sendPostRequest(url, params, key, success, failure);
                    }
                    break;
                case 1:
                    Bundle shareLinkBundle = msg.getData();
                    if (shareLinkBundle != null) {
                        String uri = shareLinkBundle.getString("URL");
                        String customTitle = shareLinkBundle.getString("TITLE");
                        String customText = shareLinkBundle.getString("MSG");
                        String customType = shareLinkBundle.getString("SHARE_TYPE");
                        String customPhoto = shareLinkBundle.getString("IMG_URL");
                        String customCId = shareLinkBundle.getString("DATA");
                        String CallBackJs = shareLinkBundle.getString("callback");
                        if (StringUtils.isEmpty(uri)) {
                            uri = "";
                        }

                        if (StringUtils.isEmpty(customTitle)) {
                            customTitle = "";
                        }

                        if (StringUtils.isEmpty(customText)) {
                            customText = "";
                        }

                        if (StringUtils.isEmpty(customType)) {
                            customType = "";
                        }

                        if (StringUtils.isEmpty(customPhoto)) {
                            customPhoto = "";
                        }

                        if (StringUtils.isEmpty(customCId)) {
                            customCId = "";
                        }

                        if (StringUtils.isEmpty(CallBackJs)) {
                            CallBackJs = "";
                        }

                        showShareDialog(true, "", uri, customTitle, customText, customPhoto, customType, customCId, CallBackJs);
                    }
                    break;
                case 3:
                    finish();
                    break;
                case 4:
                    UserSession.getInstance().setSessionEnded(true);
                    finish();
                    break;
                case 5:
                    TipDialog.showTip(activity, "服务请求异常，请稍候重试！");
                    break;
                case 10000:
                    nativePlugin.showWaitPanel();
                    break;
                case 7:
                    Bundle screenShotShareBundle = msg.getData();
                    if (null != screenShotShareBundle) {
                        // Missing start or end keys read as 0.0.
                        Double start = screenShotShareBundle.getDouble("start");
                        Double end = screenShotShareBundle.getDouble("end");
                        String dragText = screenShotShareBundle.getString("content");
                        String shareType = screenShotShareBundle.getString("SHARE_TYPE");
                        String callback = screenShotShareBundle.getString("callback");
                        boolean isLongScreenShot = screenShotShareBundle.getBoolean("isLongScreenShot");
                        if (StringUtils.isEmpty(dragText)) {
                            dragText = "";
                        }
                        if (StringUtils.isEmpty(shareType)) {
                            shareType = "";
                        }
                        if (StringUtils.isEmpty(callback)) {
                            callback = "";
                        }
                        if (!isLongScreenShot) {
                            showScreenshotShare(start, end, dragText, shareType, callback);
                        } else {
                            // A long screenshot scrolls for 1000 ms unless the bundle gives a
                            // duration.
                            int scrollDuration = screenShotShareBundle.getInt("scrollDuration", 1000);
                            showLongScreenshotShare(dragText, shareType, scrollDuration, callback);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Partial screenshot share; start and end go to the popup, which captures from the WebView.
     */
    private void showScreenshotShare(Double start, Double end, String dragText, String shareType, String callback) {
        ScreenshotSharePopup.getInstance().share(activity, this.getCurrentFocus(), dragText, start, end, shareType, webView, callback);
    }

    /**
     * The request is kept in pendingTask so onDestroy can release it, and the popup receives it to
     * run the long capture.
     */
    private void showLongScreenshotShare(String dragText, String shareType, int scrollDuration, String callback) {
        pendingTask = new ShareRequest.Builder(this)
                .setWebView(webView)
                .setLongScreenshot(true)
                .setScrollDuration(scrollDuration)
                .build();
        ScreenshotSharePopup.getInstance().shareWithCallback(activity, this.getCurrentFocus(), dragText, pendingTask, shareType, webView, callback);
    }

    /**
     * setChecked does not fire the tab's click listener, so this only updates the radio button and
     * loads no page.
     */
    public void selectHomeTab() {
        homeTab.setChecked(true);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
