/*
 * Sets up a WebView to host in-app pages, and routes the page's events through native code. The
 * constructor applies restrictive settings at once and registers the client below. That client
 * sends every resource request to a ResourceInterceptor, shows or hides a wait panel around page
 * loads, reports page events to a WebViewListener and shows native dialogs for load errors and
 * JavaScript alerts. The client reads `listener`, `cacheManager` and `nativePlugin` without null
 * checks, so `setListener` and `setCacheManager` must be called before the first load. Cookies are
 * pushed in through `syncCookies`, which replaces whatever the shared CookieManager held.
 */
package com.brinevik.mbank.psbc.management.utils.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevik.log.Logger;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.common.SessionHolder;
import com.brinevik.mbank.psbc.management.utils.webcache.ResourceInterceptor;
import com.brinevik.service.StoragePaths;

import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;

/**
 * @TITLE: WebView宿主业务object，页面控制
 */

public class WebViewManager {

    /********************************************** 变量定义 **********************************************/
    // 随机生成的会话id
    public static final String sessionId = UUID.randomUUID().toString();
    /**
     * Used to build the dialogs and to initialise CookieSyncManager.
     */
    private Context context;
    private WebView webView;
    // cookie
    private List<Cookie> cookies = null;
    /**
     * Supplies the wait panel that the page-start and page-finish callbacks show and hide.
     */
    private NativePlugin nativePlugin = null;
    // h5页面加载缓存资源时的管理器
    private ResourceInterceptor cacheManager;

    /********************************* 自定义对话框 *********************************/
    private WebViewListener listener = null;
    /**
     * Created on the first JavaScript alert and then reused, so later alerts overwrite its texts
     * and confirm listener.
     */
    SingleButtonDialog alertDialog = null;

    /**
     * Installed by `initSettings` and kept for the life of this manager.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // Newer overload that turns the request into its URL string and hands it to the String
        // overload, so both API paths share one interception route.
        @Override
        @SuppressLint("NewApi")
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Logger.debug("LOADURL_CHECK", url);
            // Whatever the interceptor returns becomes the response; on WebView a null return
            // means the normal network load goes ahead.
            return cacheManager.intercept(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("NATIVE_PLUGIN", "onPageStarted----");
            // The panel is shown only for pages whose URL starts with the cache or root storage
            // path.
            if (url.startsWith(StoragePaths.getCacheDir()) || url.startsWith(StoragePaths.getRootDir())) {
                nativePlugin.showWaitPanel();
            }
            listener.onPageStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("NATIVE_PLUGIN", "onPageFinished----");
            listener.onPageFinished(url);
            // Recomputed on every finished page; with `ignoredUrlParts` empty this always stores
            // false.
            SessionHolder.ignored = isIgnoredUrl(url);
            // This is the inverse of the start test: a page outside both storage paths hides the
            // panel, and a local page leaves it as it is here.
            if (!url.startsWith(StoragePaths.getCacheDir()) && !url.startsWith(StoragePaths.getRootDir())) {
                nativePlugin.hideWaitPanel();
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, String failingUrl) {
            // Maps the WebViewClient error constant to a user message; any code not listed, such
            // as a file-not-found error, gets the default text.
            String errorMsg;
            switch (errorCode) {
                case ERROR_CONNECT: // 连接错误
                    errorMsg = "网络异常，页面加载失败！\n请退出当前页面重试！";
                    break;
                case ERROR_TIMEOUT: // 连接超时
                    errorMsg = "网络连接超时";
                    break;
                case ERROR_HOST_LOOKUP: // Server or proxy hostname lookup failed
                    errorMsg = "\u670d\u52a1\u5668\u7ed1\u5b9a\u6216\u4ee3\u7406\u5931\u8d25";
                    break;
                case ERROR_PROXY_AUTHENTICATION: // 用户代理验证失败
                    errorMsg = "\u7528\u6237\u4ee3\u7406\u9a8c\u8bc1\u5931\u8d25";
                    break;
                case ERROR_AUTHENTICATION: // 用户验证失败
                    errorMsg = "\u7528\u6237\u8ba4\u8bc1\u5931\u8d25";
                    break;
                case ERROR_BAD_URL: // 地址错误
                    errorMsg = "\u0055\u0052\u004c\u0020\u683c\u5f0f\u9519\u8bef";
                    break;
                default:
                    errorMsg = "未知错误";
                    break;
            }
            // Created once and reused, so a second error before confirmation just rewrites the
            // open dialog's texts.
            if (null == errorDialog) {
                errorDialog = new SingleButtonDialog(context);
            }
            errorDialog.setTitleText("温馨提示");
            errorDialog.setMessageText(errorMsg);
            errorDialog.setConfirmText("确 定");
            errorDialog.show();
            // Confirming first reports the error to the listener and then dismisses the dialog, so
            // the host learns of the failure only after the user acknowledges it.
            errorDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    listener.onReceivedError(errorCode, description);
                    errorDialog.dismiss();
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-file URLs are reloaded into this same view; a URL starting with "file" is not
            // loaded here at all and only reaches the listener.
            if (!url.startsWith("file")) {
                view.requestFocus();
                view.loadUrl(url);
            }
            listener.onUrlLoading(url);
            // Returning true stops WebView from loading the URL itself, so every navigation goes
            // through the branch above.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 仅对指定地址忽略证书错误
            if ("https://203.0.113.10:30199/login".equals(error.getUrl()) ||
                    error.getUrl().startsWith("https://203.0.113.11/") ||
                    error.getUrl().startsWith("https://203.0.113.12:30199/login") ||
                    error.getUrl().startsWith("https://203.0.113.12:30299/login")
            ) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }
    };

    /**
     * Settings are applied right away, before any listener or cache manager is attached.
     */
    public WebViewManager(Context context, WebView webView, NativePlugin nativePlugin) {
        this.context = context;
        this.webView = webView;
        this.nativePlugin = nativePlugin;
        initSettings();
    }

    /**
     * Order matters here: the settings and view flags go first, then the client, and last the
     * JavaScript interfaces are removed and the chrome client is set, all before a page is loaded.
     */
    @SuppressLint("NewApi")
    private void initSettings() {
        WebSettings settings = webView.getSettings();
        // 用户可以让webview对localstorage进行存储
        settings.setDomStorageEnabled(true);

        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);

        settings.setNeedInitialFocus(false);

        settings.setUseWideViewPort(true);
        // 设置页面的显示模式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置是否启动页面上的内容并查找任何关联的活动状态，如Java或者视频，可用作内置插件操作。
        settings.setPluginState(WebSettings.PluginState.ON);

        // File URLs are refused while content-provider URLs stay allowed.
        settings.setAllowFileAccess(false);

        settings.setAllowContentAccess(true);

        settings.setAllowFileAccessFromFileURLs(false);

        settings.setAllowUniversalAccessFromFileURLs(false);
        // 设置WebView 是否保存密码数据
        settings.setSavePassword(false);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.requestFocusFromTouch();

        webView.setFocusable(true);

        webView.setLongClickable(true);

        webView.setHorizontalScrollBarEnabled(false);

        webView.setVerticalScrollBarEnabled(false);

        // WebView禁止长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(webViewClient);

        // Runs before any page can load, so scripts never see these system bridge objects.
        clearJsInterfaces();
        setWebChromeEnabled(true);
    }

    @SuppressLint("NewApi")
    private void clearJsInterfaces() {
        // 删除系统默认注入的js接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Exposes `object` to page scripts as the global `name`; it takes effect on the next page
     * load.
     */
    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Wipes all existing cookies first, then stores the list; a null list leaves the store empty.
     */
    public void syncCookies(List<Cookie> _cookies) {
        clearCookies();
        cookies = _cookies;
        setCookies(cookies);
    }

    private void setCookies(List<Cookie> cookies) {
        // CookieSyncManager.getInstance throws unless createInstance was called first.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                // Only name, value and domain are carried over, so path, expiry and secure flags
                // are dropped; name "sid", value "42" and domain "d" give "sid=42;domain=d".
                String cookie = cookies.get(i).getName() + "=" + cookies.get(i).getValue() + ";domain=" + cookies.get(i).getDomain();
                // Every cookie is stored against the root storage path as its URL.
                cookieManager.setCookie(StoragePaths.getRootDir(), cookie);
            }
            CookieSyncManager.getInstance().sync();
        } else {
            // This is reached only when the list is null, after `clearCookies` has already removed
            // everything.
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    private void clearCookies() {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Passing false removes the chrome client, so alerts fall back to WebView's default handling.
     */
    public void setWebChromeEnabled(boolean flag) {
        if (!flag) {
            webView.setWebChromeClient(null);
        } else {
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                    if (null == alertDialog) {
                        alertDialog = new SingleButtonDialog(context);
                    }
                    alertDialog.setTitleText("温馨提示");
                    alertDialog.setMessageText(message);
                    alertDialog.setConfirmText("确定");
                    alertDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            result.confirm();
                            alertDialog.dismiss();
                        }
                    });
                    // If showing fails, the result is confirmed at once, so the page's script is
                    // not left blocked on an unanswered alert.
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        result.confirm();
                    }

                    // The back key cannot dismiss the dialog, so it can only close through the
                    // confirm button, which confirms the result.
                    alertDialog.setCancelable(false);

                    // True tells WebView that this code handles the alert.
                    return true;
                }
            });
        }
    }

    public void setCacheManager(ResourceInterceptor cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * Host callbacks; each is called from the client above, and the host is never checked for
     * null.
     */
    public static interface WebViewListener {

        public void onPageStarted(String url);

        public void onPageFinished(String url);

        public void onReceivedError(int errorCode, String description);

        public void onUrlLoading(String url);
    }

    // 显示错误对话框
    private SingleButtonDialog errorDialog = null;

    /**
     * Substring match: with parts {"pay"}, "…/pay/index.html" returns true on the first hit and
     * the loop stops.
     */
    private boolean isIgnoredUrl(String url) {
        boolean ignored = false;
        // url包含任一关键字即返回true
        for (String suff : ignoredUrlParts) {
            if (url.contains(suff)) {
                ignored = true;
                break;
            }
        }
        return ignored;
    }

    // url关键字
    private String[] ignoredUrlParts = {};
}
