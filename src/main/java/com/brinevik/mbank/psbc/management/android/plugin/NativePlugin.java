package com.brinevik.mbank.psbc.management.android.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.belnoro.global.UserProfile;
import com.belnoro.mobileagent.netwssdk.view.listener.CallEventListener;
import com.belnoro.mobileagent.rtcsdk.GlobalManager4Call;
import com.belnoro.videoui.provider.RtcUiManager;
import com.belnoro.videoui.ui.OnResultCallBackListener;
import com.meldavik.live.MeldaVikLiveActivity;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.plugin.BasePlugin;
import com.brinevik.log.Logger;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.activity.LoginActivity;
import com.brinevik.mbank.psbc.management.android.activity.PDFActivity;
import com.brinevik.mbank.psbc.management.android.application.AppLoginChecker;
import com.brinevik.mbank.psbc.management.android.application.MyApplication;
import com.brinevik.mbank.psbc.management.android.database.DatabaseManager;
import com.brinevik.mbank.psbc.management.android.entity.AgentRtcUserData;
import com.brinevik.mbank.psbc.management.android.entity.CustomChatUserData;
import com.brinevik.mbank.psbc.management.android.entity.PDFVo;
import com.brinevik.mbank.psbc.management.android.fingerprint.AuthResult;
import com.brinevik.mbank.psbc.management.android.fingerprint.FingerprintDialog;
import com.brinevik.mbank.psbc.management.android.fingerprint.FingerprintSupport;
import com.brinevik.mbank.psbc.management.android.widget.OperatorDialog;
import com.brinevik.mbank.psbc.management.android.widget.OperatorDialog.WebOperatorVo;
import com.brinevik.mbank.psbc.management.android.widget.dialog.LoadingDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.TwoButtonDialog;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.matisse.MimeType;
import com.brinevik.mbank.psbc.management.matisse.Matisse;
import com.brinevik.mbank.psbc.management.matisse.engine.impl.ImageEngineImpl;
import com.brinevik.mbank.psbc.management.matisse.listener.OnCheckedListener;
import com.brinevik.mbank.psbc.management.matisse.listener.OnSelectedListener;
import com.brinevik.mbank.psbc.management.matisse.internal.entity.CaptureStrategy;
import com.brinevik.mbank.psbc.management.utils.ChatAgent;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewForOnlineServiceActivity;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewForThirdPageActivity;
import com.brinevik.mbank.util.security.Base64Coder;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.safe.encrypt.NativeCrypto;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.JsonCallback;
import com.brinevik.service.http.ResponseCallback;
import com.brinevik.service.request.ServiceRequest;
import com.brinevik.utils.BitmapUtils;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.ErrorUtils;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativePlugin extends BasePlugin {

    /**
     * Host activity. It runs UI work through runOnUiThread, and its type also picks behaviour: the
     * wait panel, goBack and initPageTitle act only when it is one of the WebView activity types.
     * Several methods cast it to YTBaseActivity for permission checks, so it must be one.
     */
    private Activity activity;

    /**
     * Page that calls this bridge. Every answer to the page goes through loadUrl with a
     * javascript: URL, and that is why those calls are posted to the UI thread.
     */
    private WebView webView;

    /**
     * Static, so it is shared by every NativePlugin instance, and the most recent
     * setClearKeyListener call wins. clearKeyInput calls it directly, so it must be set before the
     * page calls that method.
     */
    private static ClearKeyListener clearKeyListener;

    /**
     * 加载提示框
     */
    private LoadingDialog waitDialog;

    /**
     * 弹出框
     */
    private SingleButtonDialog confirmDialog;

    /**
     * Two-button dialog reused by confirm, alertinfo with type CONFIRM, and gotoSystemPhone. Each
     * use overwrites its title, texts and click listener, so only the most recent caller's
     * callbacks fire.
     */
    private TwoButtonDialog alertDialog;

    /**
     * Host activity's handler. It receives numbered messages (1, 3, 4, 5, 7 and 10003) for work
     * this class hands off, with a Bundle of string, number and flag fields attached where the
     * sender fills one.
     */
    private Handler handler;
    /**
     * Receives the top-bar description from initPageTitle. It stays null until
     * setTopBarSetListener is called, and until then initPageTitle changes nothing.
     */
    private PluginCallback topBarListener;

    /**
     * Current call agent. startConnectCall destroys any previous one and builds a replacement;
     * makeCall and releaseCall do nothing while it is null.
     */
    private ChatAgent callManager;
    /**
     * Timeout for the loading dialog. It is started each time a showWaitPanel variant shows the
     * dialog, after any earlier timer is cancelled, and it is cancelled and dropped when the panel
     * is hidden, so one countdown is held at a time.
     */
    private WaitTimer waitTimer;
    /**
     * Debounce record for openFingerAuth. FINGER_LAST_CLICK holds the time in ms of the most
     * recent tap, including rejected taps, and FINGER_DUR_TIME holds the gap measured on that tap.
     */
    public Map<String, Long> fingerClickTimes = new HashMap<>();

    /**
     * waitDialog may be null here; both showWaitPanel variants create one on first use.
     */
    public NativePlugin(
            Activity activity, WebView webView, Handler handler,
            LoadingDialog waitDialog) {
        this.activity = activity;
        this.webView = webView;
        this.handler = handler;
        this.waitDialog = waitDialog;
    }

    public void setTopBarSetListener(PluginCallback listener) {
        topBarListener = listener;
    }

    /**
     * Static setter, so the listener applies to every instance, and a later call replaces the
     * earlier listener for all of them.
     */
    public static void setClearKeyListener(ClearKeyListener listener) {
        clearKeyListener = listener;
    }

    /**
     * Native-side overload called by imagePost and loadPdfWithBase64String. Unlike the JavaScript
     * overload it skips the network check and the isFinishing guard, and it shows the panel as
     * long as the dialog is not already visible.
     */
    public void showWaitPanel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog == null) {
                    // The dialog is created on first use, after hideWaitPanel has set the field to
                    // null, or when the constructor was given null.
                    waitDialog = LoadingDialog.showLoading(activity);
                }
                if (!waitDialog.isShowing()) {
                    try {
                        // The dialog is shown, and the timer started, only inside the two WebView
                        // activity types. Elsewhere the call only creates the dialog object.
                        // Exceptions from show are swallowed so that a window error does not reach
                        // the page.
                        if (activity instanceof WebViewActivity ||
                                activity instanceof WebViewForThirdPageActivity) {
                            if (waitTimer != null) {
                                waitTimer.cancel();
                            }
                            waitDialog.show();
                            // 100000 ms in total with 1000 ms ticks: if nothing hides the panel
                            // within 100 seconds, WaitTimer.onFinish dismisses it (in
                            // WebViewActivity only). Any earlier timer was cancelled just above,
                            // so only the newest countdown can fire.
                            waitTimer = new WaitTimer(100000, 1000);
                            waitTimer.start();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Shows a one-button warning with a fixed title unless confirmDialog is already showing. The
     * dialog is built again on the UI thread for each call, so texts and listeners from earlier
     * uses do not carry over.
     */
    private void showWarningDialog(final String message) {
        if (confirmDialog == null) {
            confirmDialog = new SingleButtonDialog(activity);
        } else if (confirmDialog.isShowing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a new dialog even when the field already holds one, so the instance shown
                // here is always fresh. The confirm button only dismisses it and never calls into
                // the page.
                confirmDialog = new SingleButtonDialog(activity);
                confirmDialog.setTitleText("温馨提示");
                confirmDialog.setMessageText(message);
                confirmDialog.setConfirmText("确 定");
                confirmDialog.show();
                confirmDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * JavaScript overload; msg is never read. When netStatus reports no network the method does
     * nothing at all, so the page should not wait for a panel in that case.
     */
    @JavascriptInterface
    public void showWaitPanel(String msg) {
        if (netStatus()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The task runs later on the UI thread, and by then the activity may have
                    // started finishing; a dialog is then not shown.
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (waitDialog == null) {
                        waitDialog = LoadingDialog.showLoading(activity);
                    }
                    if (!waitDialog.isShowing()) {
                        try {
                            if (activity instanceof WebViewActivity ||
                                    activity instanceof WebViewForThirdPageActivity) {
                                if (waitTimer != null) {
                                    waitTimer.cancel();
                                }
                                waitDialog.show();
                                waitTimer = new WaitTimer(100000, 1000);
                                waitTimer.start();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Cancels and drops the timer and the dialog, so the next show builds a fresh dialog. Like
     * showing, this acts only in the two WebView activity types; in any other host the dialog
     * stays as it is.
     */
    @JavascriptInterface
    public void hideWaitPanel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null) {
                    try {
                        if (activity instanceof WebViewActivity ||
                                activity instanceof WebViewForThirdPageActivity) {
                            if (waitTimer != null) {
                                waitTimer.cancel();
                                waitTimer = null;
                            }
                            waitDialog.dismiss();
                            waitDialog = null;
                            // Stops the animation on the static loadingView held by LoadingDialog.
                            // Any exception from here or from dismiss is swallowed.
                            LoadingDialog.loadingView.clearAnimation();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Countdown used only as a timeout: onTick is empty and all the work happens in onFinish.
     */
    class WaitTimer extends CountDownTimer {

        public WaitTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // hideWaitPanel may already have set the dialog to null, and then there is nothing to
            // close.
            if (waitDialog == null) {
                return;
            }
            // Only WebViewActivity gets the timeout handling. In WebViewForThirdPageActivity the
            // timer runs, but when it ends the dialog is left as it is.
            if (activity instanceof WebViewActivity) {
                try {
                    waitDialog.dismiss();
                    LoadingDialog.loadingView.clearAnimation();
                    // After dismissing, message 5 is posted to the host handler. The field keeps
                    // the dismissed dialog, so a later showWaitPanel shows that same instance
                    // again.
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 弹出框
     *
     * @param msg
     */
    @JavascriptInterface
    public void confirm(final String msg) {

        // Needs all six keys: title, msg, ok_text, ok_func, cancel_text and cancel_func. Each is
        // read with getString, so a missing key throws JSONException and no dialog appears.
        // Compare alertinfo, where type and the cancel fields are optional.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsno = new JSONObject(msg);
                    String title = jsno.getString("title");
                    // This local shadows the parameter msg: from here on msg is the message text,
                    // not the raw JSON.
                    String msg = jsno.getString("msg");
                    String okText = jsno.getString("ok_text");
                    final String okFunc = jsno.getString("ok_func");
                    String cencelText = jsno.getString("cancel_text");
                    final String cancelFunc = jsno.getString("cancel_func");
                    if (alertDialog == null) {
                        alertDialog = new TwoButtonDialog(activity);
                    }
                    alertDialog.setTitleText(title);
                    alertDialog.setMessageText(msg);
                    alertDialog.setButtonTexts(okText, cencelText);
                    alertDialog.show();
                    // The listener is set after show and replaces any listener from an earlier use
                    // of the shared dialog.
                    alertDialog
                            .OnDialogClickListener(new TwoButtonDialog.ButtonListener() {
                                @Override
                                public void onSure() {
                                    alertDialog.dismiss();
                                    try {
                                        if (!StringUtils.isEmpty(okFunc)) {
                                            // The function name from the JSON goes through the
                                            // inherited handleJsFunc and then runs as a
                                            // javascript: URL. An empty ok_func only dismisses the
                                            // dialog.
                                            webView.loadUrl("javascript:"
                                                    + handleJsFunc(okFunc));
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    alertDialog.dismiss();
                                    try {
                                        if (!StringUtils.isEmpty(cancelFunc)) {
                                            webView.loadUrl("javascript:"
                                                    + handleJsFunc(cancelFunc));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * 弹出框
     *
     * @param msg
     */
    @JavascriptInterface
    public void alertinfo(final String msg) {

        // Same JSON as confirm, but only title, msg, ok_text and ok_func are required. A type of
        // exactly CONFIRM picks the two-button dialog; any other type, or none, picks the
        // one-button confirmDialog. Example: {"title":"T","msg":"M","ok_text":"OK","ok_func":"f"}
        // shows one button that runs f when tapped.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsno = new JSONObject(msg);
                    String title = jsno.getString("title");
                    String msg = jsno.getString("msg");
                    String okText = jsno.getString("ok_text");
                    String isType = jsno.optString("type", "");
                    String cencelText = jsno.optString("cancel_text", "");
                    final String cancelFunc = jsno.optString("cancel_func", "");
                    final String okFunc = jsno.getString("ok_func");
                    // The match is case-sensitive: "confirm" in lower case falls through to the
                    // one-button dialog.
                    if (!ErrorUtils.isEmpty(isType) && "CONFIRM".equals(isType)) {
                        if (alertDialog == null) {
                            alertDialog = new TwoButtonDialog(activity);
                        }
                        alertDialog.setTitleText(title);
                        alertDialog.setMessageText(msg);
                        alertDialog.setButtonTexts(okText, cencelText);
                        alertDialog.show();
                        alertDialog
                                .OnDialogClickListener(new TwoButtonDialog.ButtonListener() {
                                    @Override
                                    public void onSure() {
                                        alertDialog.dismiss();

                                        try {
                                            if (!StringUtils.isEmpty(okFunc)) {
                                                webView.loadUrl("javascript:"
                                                        + handleJsFunc(okFunc));
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        alertDialog.dismiss();

                                        try {
                                            if (!StringUtils.isEmpty(cancelFunc)) {
                                                webView.loadUrl("javascript:"
                                                        + handleJsFunc(cancelFunc));
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                    } else {
                        // Unlike showWarningDialog, this reuses the existing confirmDialog even if
                        // it is showing, and replaces its texts and listener in place.
                        if (confirmDialog == null) {
                            confirmDialog = new SingleButtonDialog(activity);
                        }
                        confirmDialog.setTitleText(title);
                        confirmDialog.setMessageText(msg);
                        confirmDialog.setConfirmText(okText);
                        // Only show is guarded here. If it throws, the stack trace is printed and
                        // the listener is still attached below.
                        try {
                            confirmDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        confirmDialog
                                .OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        confirmDialog.dismiss();
                                        try {
                                            if (!StringUtils.isEmpty(okFunc)) {
                                                webView.loadUrl("javascript:"
                                                        + handleJsFunc(okFunc));
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void sessionTimeout(String msg) {
        // The parameter is not read. The steps run in this order on the UI thread: a toast,
        // logged-in set to false, cached user data cleared, LoginActivity started, and finally
        // message 4 posted to the host handler.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, "会话超时，请重新登录");

                UserSession.getInstance().setLoggedIn(false);

                // 清除用户缓存信息
                UserSession.getInstance().logout(activity);
                gotoLoginActivity();

                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Expects {"callback":"name"}. If the JSON is bad, no request is sent and no callback runs.
     * The current session is fetched through the encrypted channel/http.do endpoint, and the
     * callback is called once in both the success and the failure path.
     */
    @JavascriptInterface
    public void getSession(final String msg) {
        Logger.error("NATIVE_PLUGIN", "getSession登录session获取--->");
        try {
            JSONObject jsonObject = new JSONObject(msg);
            final String callbackName = jsonObject.getString("callback");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new key for each request. The same key is given to the ResponseCallback
                    // and to getEncrypted, so both sides of one request use it.
                    String key = CryptoUtil.generateKey();
                    ServiceRequest request = new ServiceRequest(
                            "loginService/getCurrentSession");
                    ResponseCallback responseCallback = new ResponseCallback(key) {
                        @Override
                        public void onSuccess(int statusCode, String response, String callbackName) {
                            Logger.debug("NATIVE_PLUGIN", "登录session响应--->" + response);
                            JSONObject jsonObject;
                            String sessionJson = "";
                            try {
                                jsonObject = new JSONObject(response);
                                // Passing null as the fallback means a missing result comes back
                                // as null. Both that and a literal {} become {}, so the page
                                // receives an object literal in those cases.
                                sessionJson = jsonObject.optString("result", null);
                                if (sessionJson == null || sessionJson.equals("{}")) {
                                    sessionJson = "{}";
                                }
                            } catch (JSONException e) {

                            }
                            // sessionJson is written into the call without quotes. A result of
                            // {"a":1} gives javascript:name({"a":1}). If the response is not valid
                            // JSON, sessionJson stays empty and the call becomes name().
                            webView.loadUrl("javascript:" + callbackName + "(" + sessionJson + ")");
                        }

                        @Override
                        public void onFailure(int statusCode, String body) {
                            Logger.error("NATIVE_PLUGIN", "登录session获取失败--->" + statusCode + ":" + body);
                            // The network warning appears only when the device is offline. In
                            // every failure case the page's callback is then called with {}.
                            if (!netStatus()) {
                                hideWaitPanel();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (confirmDialog == null) {
                                            confirmDialog = new SingleButtonDialog(activity);
                                        }
                                        confirmDialog.setTitleText("温馨提示");
                                        confirmDialog.setMessageText("网络异常，请检查网络连接");
                                        confirmDialog.setConfirmText("确定");
                                        if (!activity.isFinishing()) {
                                            confirmDialog.show();
                                        }
                                        confirmDialog
                                                .OnConfirmDialogClickListener(new SingleButtonDialog
                                                        .ConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        confirmDialog.dismiss();
                                                    }
                                                });
                                    }
                                });
                            }
                            webView.loadUrl("javascript:" + callbackName + "({})");
                        }
                    };
                    // onSuccess uses its own callbackName parameter, which shadows the outer
                    // variable; successCallback is set to the same name here.
                    responseCallback.successCallback = callbackName;
                    ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/http.do"), request, responseCallback, key);
                }
            });
        } catch (JSONException e1) {

        }
    }

    /**
     * Stores the value, encrypted, under key in the TWebStorge table. Delete followed by insert
     * keeps one row per key. Both run in one transaction, so if either throws, endTransaction runs
     * without setTransactionSuccessful and neither change is kept. The page gets no error signal.
     */
    @JavascriptInterface
    public void setSessionStorage(String key, String value) {
        // value must not be null: encryption runs before the try block, so an exception there
        // leaves this method instead of being swallowed.
        String enValue = encryptString(value);
        try {
            SQLiteDatabase GConnection = DatabaseManager.getInstance().getWritableDatabase();
            // setTransactionSuccessful is reached only after both statements succeed; the finally
            // block ends the transaction on every path.
            GConnection.beginTransaction();
            try {
            GConnection.delete("TWebStorge", "STORGEKEY = ?", new String[]{key});
            ContentValues values = new ContentValues();
            values.put("STORGEKEY", key);
            values.put("STORGEVALUE", enValue);
            GConnection.insert("TWebStorge", null, values);
            GConnection.setTransactionSuccessful();
            } finally {
            GConnection.endTransaction();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the decrypted value for key, or "" when there is no row, the cursor is null, or
     * decryption fails. Only the first matching row is read, and setSessionStorage keeps that row
     * unique.
     */
    @JavascriptInterface
    public String getSessionStorage(String key) {
        SQLiteDatabase GConnection = DatabaseManager.getInstance().getWritableDatabase();
        Cursor cursor = GConnection.rawQuery("select * from TWebStorge where STORGEKEY = ?", new String[]{key});
        String value = "";
        if (cursor == null) {
            value = "";
        } else {
            // moveToNext on a fresh cursor moves to the first row; if there is no row it returns
            // false and value stays "".
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("STORGEVALUE"));
                value = decryptString(value);
            }
            DatabaseManager.getInstance().closeCursor(cursor);
        }
        return value;
    }

    /**
     * Takes no key: it calls DatabaseManager.clearAllTables, so it does not remove a single entry.
     */
    @JavascriptInterface
    public void removeSessionStorage() {
        DatabaseManager.clearAllTables();
    }

    /**
     * Converts to bytes with the platform default charset, encrypts them with NativeCrypto, and
     * Base64-encodes the result. decryptString reverses these steps. base must not be null.
     */
    public static String encryptString(String base) {
        NativeCrypto encrypt = NativeCrypto.getInstance();
        byte[] result = encrypt.encrypt(base.getBytes());
        return Base64Coder.encode(result);
    }

    /**
     * Returns "" for empty input or on any decryption error, so callers cannot tell a failure from
     * an empty stored value. The bytes are decoded with the default charset, to match
     * encryptString.
     */
    public static String decryptString(String base) {

        NativeCrypto encrypt = NativeCrypto.getInstance();
        String decrypted = "";
        if (!StringUtils.isEmpty(base)) {
            try {
                decrypted = new String(encrypt.decrypt(Base64Coder.decode(base)));
            } catch (Exception e) {
            }

        }

        return decrypted;
    }

    /**
     * 初始化页面TITLE
     *
     * @param jsonString
     */
    @JavascriptInterface
    public void initPageTitle(final String jsonString) {
        // Turns a JSON title description into calls on topBarListener: sendMessage for the title,
        // sendSuccess for the left button, and sendFailure or sendResult for the right. Every path
        // reports both buttons, with an empty hidden entry when one is absent, so a button from
        // the previous page does not stay visible. Nothing happens while topBarListener is null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsons = null;
                try {
                    jsons = new JSONObject(jsonString);
                    String title = jsons.optString("title", "");
                    JSONObject leftJsons = jsons.optJSONObject("leftButton");
                    JSONObject rightJsons = jsons.optJSONObject("rightButton");
                    if (topBarListener != null) {
                        // The bar is shown before its contents are set. Other activity types skip
                        // this step, but the listener calls below still run.
                        if (activity instanceof WebViewActivity) {
                            ((WebViewActivity) activity).showTopBar();
                        } else if (activity instanceof WebViewForThirdPageActivity) {
                            ((WebViewForThirdPageActivity) activity).showTopBar();
                        }
                        topBarListener.sendMessage(title);
                        // has only checks that the key exists, and optJSONObject returns null for
                        // a value that is not an object. So leftButton and rightButton must be
                        // JSON objects whenever they are present.
                        if (jsons.has("leftButton")) {
                            String leftText = leftJsons.optString("text");
                            String leftHandler = leftJsons.optString("handler");
                            topBarListener.sendSuccess(leftText, true,
                                    handleJsFunc(leftHandler));
                        } else {
                            topBarListener.sendSuccess("", false, null);
                        }

                        if (jsons.has("rightButton")) {
                            String rightText = rightJsons.optString("text", "");
                            String rightImg = rightJsons.optString("img", "");
                            String rightHandler = rightJsons.optString("handler");
                            // Text wins over image: when both text and img are given, only the
                            // text button is sent.
                            if (!StringUtils.isEmpty(rightText)) {
                                topBarListener.sendFailure(rightText, true,
                                        handleJsFunc(rightHandler));
                            } else if (!StringUtils.isEmpty(rightImg)) {
                                int itemId = 0;
                                // img picks a built-in drawable: "1" and "2" map to the two
                                // top_bar_right resources. Any other value leaves itemId at 0,
                                // which sends a hidden right button.
                                switch (rightImg) {
                                    case "1":
                                        itemId = R.drawable.top_bar_right_1;
                                        break;
                                    case "2":
                                        itemId = R.drawable.top_bar_right_2;
                                        break;
                                    default:
                                        break;
                                }
                                if (itemId == 0) {
                                    topBarListener.sendFailure("", false, null);
                                } else {
                                    topBarListener.sendResult(
                                            itemId, true, handleJsFunc(rightHandler));
                                }
                            } else {
                                topBarListener.sendFailure("", false, null);
                            }
                        } else {
                            topBarListener.sendFailure("", false, null);
                        }
                    }
                } catch (JSONException e) {

                }

            }
        });
    }

    /**
     * 显示表单列表
     *
     * @param jsonString
     */
    @JavascriptInterface
    public void showPopupWindow(final String jsonString) {
        // Expects a JSON array of {name, func} objects. func is passed through handleJsFunc when
        // the list is built, and the chosen item's func runs as a javascript: URL. Cancel does
        // nothing. One malformed entry stops the whole list, and no dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<WebOperatorVo> vos = new ArrayList<>();
                    JSONArray array = new JSONArray(jsonString);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String func = jsonObject.getString("func");
                        vos.add(new WebOperatorVo(name, handleJsFunc(func)));
                    }

                    new OperatorDialog.Builder<>(activity, vos, new OperatorDialog.Builder.OperatorListener<WebOperatorVo>() {
                        @Override
                        public void onItemSelected(WebOperatorVo vo) {
                            webView.loadUrl("javascript:" + vo.getFunc());
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } catch (JSONException e) {

                }
            }
        });
    }

    /**
     * ajax异步请求
     *
     * @param msg 请求参数
     */
    @JavascriptInterface
    public void post(final String msg) {
        // Entry point for page AJAX calls. When offline, the wait panel is torn down right here on
        // the bridge thread and a network warning is shown. When online, postRequest runs on the
        // UI thread.
        Logger.debug("NATIVE_PLUGIN", "postAjax调用-->" + msg);
        // 网络连接
        if (!netStatus()) { // 网络未连接
            if (waitDialog != null) {
                try {
                    if (waitTimer != null) {
                        waitTimer.cancel();
                        waitTimer = null;
                    }
                    waitDialog.dismiss();
                    waitDialog = null;
                    LoadingDialog.loadingView.clearAnimation();
                } catch (Exception e) {
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (confirmDialog == null) {
                        confirmDialog = new SingleButtonDialog(activity);
                    }
                    confirmDialog.setTitleText("温馨提示");
                    confirmDialog.setMessageText("网络异常，请检查网络连接");
                    confirmDialog.setConfirmText("确定");
                    if (!activity.isFinishing()) {
                        confirmDialog.show();
                    }
                    confirmDialog
                            .OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    confirmDialog.dismiss();
                                }
                            });
                }
            });

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The second argument is null; postRequest does not read it.
                    postRequest(msg, null);
                }
            });
        }
    }

    /**
     * Reads {url, params, success, failure}, points cache-directory URLs at the root directory,
     * and posts params as JSON with a new key. Success calls the success function with (response,
     * statusCode). Failure calls the failure function with (statusCode), unless the device is
     * offline, in which case the network warning is shown instead. Bad JSON returns with no
     * callback at all.
     */
    private void postRequest(final String msg, String isDetail) {
        Logger.debug("SESSION_ID", "POST:"
                + ApiClient.getCookies().toString());
        JSONObject json = null;
        try {
            json = new JSONObject(msg);
        } catch (JSONException e) {
            return;
        }
        String url = json.optString("url");
        String params = json.optString("params");
        final String successFunc = json.optString("success");
        final String failureFunc = json.optString("failure");

        // Example: if getCacheDir() returns C and getRootDir() returns R, then the url C +
        // "x/y.do" becomes R + "x/y.do". URLs that do not start with C are not changed.
        if (url.startsWith(StoragePaths.getCacheDir())) {
            url = url.replaceFirst(StoragePaths.getCacheDir(),
                    StoragePaths.getRootDir());
        }
        String key = CryptoUtil.generateKey();
        ResponseCallback handler = new ResponseCallback(key) {
            @Override
            public void onSuccess(int statusCode, String response, String callbackName) {
                Logger.debug("NATIVE_PLUGIN", "收到post响应内容-->" + response);
                // The response goes into the call without quotes, so it must be a JavaScript
                // literal. For example, a body {"ok":1} with status 200 gives cb({"ok":1},200).
                webView.loadUrl("javascript:" + callbackName + "(" + response + "," + statusCode + ")");
                Logger.debug("NATIVE_PLUGIN", "回调JS-->");
            }

            @Override
            public void onFailure(int statusCode, String callbackName) {

                try {
                    if (waitDialog != null) {
                        if (waitTimer != null) {
                            waitTimer.cancel();
                            waitTimer = null;
                        }
                        waitDialog.dismiss();
                        waitDialog = null;
                        LoadingDialog.loadingView.clearAnimation();
                    }
                    if (!netStatus()) { // 网络未连接
                        hideWaitPanel();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (confirmDialog == null) {
                                    confirmDialog = new SingleButtonDialog(activity);
                                }
                                confirmDialog.setTitleText("温馨提示");
                                confirmDialog.setMessageText("网络异常，请检查网络连接");
                                confirmDialog.setConfirmText("确定");
                                if (!activity.isFinishing()) {
                                    confirmDialog.show();
                                }
                                confirmDialog
                                        .OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                confirmDialog.dismiss();
                                            }
                                        });
                            }
                        });
                    } else {
                        // When online, a failure sends only the status code, for example
                        // fail(500).
                        webView.loadUrl("javascript:" + callbackName + "(" + statusCode + ")");
                    }
                } catch (Exception e) {
                }
            }
        };
        // Both names are set before sending; they reach onSuccess and onFailure as their
        // callbackName arguments.
        handler.successCallback = successFunc;
        handler.failureCallback = failureFunc;
        Logger.debug("NATIVE_PLUGIN", "postAjax请求-->" + msg);
        // When logged in, and the cookies saved in UserSession differ from ApiClient's, the host
        // activity is asked to set up its session again before the request. postJson below is
        // still called in this same method in every case.
        if (UserSession.getInstance().isLoggedIn()) {
            //登陆状态
            if (UserSession.getInstance().getCookies() != null && !UserSession.getInstance().getCookies().equals(ApiClient.getCookies())) {
                //session不一致
                //验证jsession状态
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).initJsBridge();
                } else if (activity instanceof WebViewForThirdPageActivity) {
                    ((WebViewForThirdPageActivity) activity).syncSessionCookies();
                }
            }
        }
        ApiClient.postJson(url, params, handler, key);

    }

    @JavascriptInterface
    public void getUserInfo(final String message) {
        // message is the callback name. It receives the first saved login name in single quotes,
        // or '' when none is saved, for example cb('name').
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> loginNames = UserSession.getInstance().loadLoginNames(activity);
                String loginName = "";
                if (loginNames != null && loginNames.size() > 0) {
                    loginName = loginNames.get(0);
                }

                webView.loadUrl("javascript:" + message + "('" + loginName + "')");
            }

        });

    }

    /**
     * Expects {oldReq, callback}. oldReq is encrypted with a new key, and the ciphertext is passed
     * to callback in single quotes. The key is not returned to the page, unlike in encryptData.
     */
    @JavascriptInterface
    public void encryptTransData(final String message) {
        try {
            final JSONObject obj = new JSONObject(message);
            final String oldReq = obj.optString("oldReq");
            final String callback = obj.optString("callback");

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    String key = CryptoUtil.generateKey();

                    String msg = CryptoUtil.encrypt(activity.getApplication(), oldReq, key);
                    webView.loadUrl("javascript:" + callback + "('" + msg + "')");
                }

            });

        } catch (JSONException e) {

        }

    }

    /**
     * 加密数据,文本信息等
     *
     * @param message
     * @return
     */
    @JavascriptInterface
    public String encryptData(String message) {
        // Synchronous: returns {"text": ciphertext, "key": key} as a string, so the page can later
        // call decryptData(text, key) with both values.
        String key = CryptoUtil.generateKey();
        String text = CryptoUtil.encrypt(MyApplication.getAppContext(), message, key);
        JSONObject json = new JSONObject();
        try {
            json.put("text", text);
            json.put("key", key);
        } catch (JSONException e) {

        }

        return json.toString();
    }

    /**
     * 解密数据,文本信息等
     */
    @JavascriptInterface
    public String decryptData(String text, String key) {

        // Reverses encryptData. text and key must be the pair that call returned.
        return CryptoUtil.decrypt(MyApplication.getAppContext(), text, key);
    }

    @JavascriptInterface
    public String encryptDataWithSM(String message) {
        // Same contract as encryptData but with the SM routine. Its output pairs with
        // decryptDataWithSM, not with decryptData.
        String key = CryptoUtil.generateKey();
        String text = CryptoUtil.encryptWithSm(
                MyApplication.getAppContext(), message, key);
        JSONObject json = new JSONObject();
        try {
            json.put("text", text);
            json.put("key", key);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    @JavascriptInterface
    public String decryptDataWithSM(String text, String key) {
        return CryptoUtil.decryptWithSm(MyApplication.getAppContext(), text, key);
    }

    /**
     * Answers callback with a JSON string in single quotes, for example
     * cb('{"CLIENT_VER":"2.1","CLIENT_OS":"A"}'), so the page must parse the argument itself. The
     * version is read on the bridge thread.
     */
    @JavascriptInterface
    public void getSystemVersion(final String callback) {
        final String verstr = DeviceHelper.getAppVersionName(activity);
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("CLIENT_VER", verstr);
            jsonobj.put("CLIENT_OS", "A");
        } catch (JSONException e) {

        }
        final String temstr = jsonobj.toString();

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl("javascript:" + callback + "('" + temstr + "')");
            }

        });
    }

    /**
     * 密码加密
     *
     * @param message
     */
    @JavascriptInterface
    public String encryptPasswordDer(String message) {
        // Returns the encrypted password directly to the page, without a callback.
        return CryptoUtil.encryptPasswordDer(MyApplication.getAppContext(), message);
    }

    /**
     * 跳转到login
     *
     * @param message
     */
    @JavascriptInterface
    public void gotoLogin(final String message) {

        // 清空缓存session
        UserSession.getInstance().setLoggedIn(false);

        // Cookies are cleared here on the bridge thread before any UI work: session cookies and
        // then all cookies are removed and synced, and after that the local session data is
        // cleared.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
        UserSession.getInstance().logout(activity);

        // Options come from message. isRegist set to true posts message 3 and skips the login
        // screen. Otherwise a non-empty url is saved as the pending page, or reload sets the
        // secondary flag, and LoginActivity opens. Bad JSON still opens LoginActivity with no
        // options set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                boolean isRegist = false;
                boolean reload = false;
                try {
                    JSONObject json = new JSONObject(message);
                    url = json.optString("url", "");
                    reload = json.optBoolean("reload", false);
                    isRegist = json.optBoolean("isRegist", false);
                    if (isRegist) {
                        handler.sendEmptyMessage(3);
                        return;
                    }

                    // url takes priority: when both url and reload are given, only the pending
                    // page is saved.
                    if (!ErrorUtils.isEmpty(url)) {
                        UserSession.getInstance().setPendingUrl(url);
                    } else if (reload) {
                        UserSession.getInstance().setSecondaryFlag(true);
                    }

                } catch (JSONException e) {

                }
                gotoLoginActivity();
            }
        });
    }

    /**
     * Clears the session, opens LoginActivity and finishes the current activity, all from the
     * bridge thread. Unlike gotoLogin, it leaves the WebView cookies as they are.
     */
    @JavascriptInterface
    public void loginOut() {
        UserSession.getInstance().logout(activity);
        gotoLoginActivity();
        activity.finish();
    }

    /**
     * Starts LoginActivity with no intent flags; the caller decides whether the current activity
     * finishes.
     */
    private void gotoLoginActivity() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 登录状态
     *
     * @param message
     */
    @JavascriptInterface
    public void loginStatus(final String message) {
        // The callback receives the logged-in state as the string 'true' or 'false', not as a
        // boolean, for example cb('true').
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl("javascript:" + message + "('" + UserSession.getInstance().isLoggedIn() + "')");

            }

        });
    }

    /**
     * Runs on the bridge thread, not the UI thread; the listener has to move any view work itself.
     */
    @JavascriptInterface
    public void clearKeyInput() {
        clearKeyListener.clearKey();
    }

    /**
     * 获取网络状态
     *
     * @return true 网络正常，false 网络异常
     */
    @JavascriptInterface
    public boolean netStatus() {
        // Also callable from JavaScript, where it returns the boolean directly. This class calls
        // it before its network work and in network failure handlers.
        return AppLoginChecker.checkNetwork(activity, activity, true);
    }

    /**
     * 防截屏
     *
     * @param msg
     */
    @JavascriptInterface
    public void preventScreenShot(final String msg) {
        // msg is not read. FLAG_SECURE is added to the host window, and nothing in this class
        // clears it, so it stays for the rest of that activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * 获取唯一设备id
     *
     * @param msg
     */
    @JavascriptInterface
    public void getDeviceId(final String msg) {
        // Reads fn from the JSON and answers fn('<android id>'). The id is read on the bridge
        // thread, and only the callback runs on the UI thread.
        try {
            JSONObject json = new JSONObject(msg);
            final String fn = json.optString("fn");
            final String deviceId = DeviceHelper.getAndroidId(activity);

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:" + fn + "('" + deviceId + "')");
                }
            });
        } catch (JSONException e) {

        }
    }

    /**
     * Passes the share fields to the host handler as message 1. Each field defaults to "", so
     * partial JSON still sends; only bad JSON drops the request.
     */
    @JavascriptInterface
    public void showShareJs(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title", "");
            String msg = jsonObject.optString("msg", "");
            String url = jsonObject.optString("url", "");
            String imgUrl = jsonObject.optString("imgUrl", "");
            String shareType = jsonObject.optString("shareType", "");
            String data = jsonObject.optString("data", "");
            String callback = jsonObject.optString("callback", "");

            Message msg1 = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putString("TITLE", title);
            bundle.putString("MSG", msg);
            bundle.putString("IMG_URL", imgUrl);
            bundle.putString("SHARE_TYPE", shareType);
            bundle.putString("DATA", data);
            bundle.putString("callback", callback);
            msg1.setData(bundle);
            msg1.what = 1;
            handler.sendMessage(msg1);

        } catch (Exception e) {

        }

    }

    /**
     * 长截图
     *
     * @param json
     */
    @JavascriptInterface
    public void showShareJsPic(String json) {
        // Passes the long-screenshot settings as message 7. beginPoxY and endPoxY default to 0 and
        // 100, scrollDuration to 1000, isLongScreenShot to false, and title to a fixed default
        // text.
        try {
            JSONObject jsonObject = new JSONObject(json);
            double start = jsonObject.optDouble("beginPoxY", 0);
            double end = jsonObject.optDouble("endPoxY", 100);
            String content = jsonObject.optString("title", "邮E助");
            String callback = jsonObject.optString("callback", "");
            String shareType = jsonObject.optString("shareType", "");
            boolean isLongScreenShot = jsonObject.optBoolean("isLongScreenShot", false);
            int scrollDuration = jsonObject.optInt("scrollDuration", 1000);

            Message msg1 = new Message();
            Bundle bundle = new Bundle();
            bundle.putDouble("start", start);
            bundle.putDouble("end", end);
            bundle.putString("content", content);
            bundle.putString("callback", callback);
            bundle.putString("SHARE_TYPE", shareType);
            bundle.putBoolean("isLongScreenShot", isLongScreenShot);
            bundle.putInt("scrollDuration", scrollDuration);
            msg1.setData(bundle);
            msg1.what = 7;
            handler.sendMessage(msg1);
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing when UserSession already records home. Otherwise it records home and then
     * either switches WebViewActivity to its home tab or, in any other activity, only sets the
     * auto-login flag.
     */
    @JavascriptInterface
    public void setSelectHomeTab() {
        if (!"home".equals(UserSession.getInstance().getCurrentTab())) {
            UserSession.getInstance().setCurrentTab("home");
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).selectHomeTab();
            } else {
                UserSession.getInstance().setAutoLogin(true);
            }
        }
    }

    /**
     * message is stored in the cust-name slot of UserSession with the cust id cleared, so it stays
     * there while the camera or gallery is open. Cancelling the chooser clears it. Taking a photo
     * writes image.png at the root of external storage and uses takePhotoRequestCode; the gallery
     * uses pickPhotoRequestCode.
     */
    @JavascriptInterface
    public void imageUpload(final String message) {
        UserSession.getInstance().setCustName(message);
        UserSession.getInstance().setCustId("");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择图片");
        builder.setItems(new String[]{"拍照", "图库"},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Below API 23 the camera is tested directly. From 23 on, a
                                // missing CAMERA permission is requested and this tap ends there
                                // without opening the camera.
                                if (Build.VERSION.SDK_INT < 23 && !DeviceHelper.canOpenCamera()) {
                                    showWarningDialog("请您先开启相机权限");
                                    break;
                                }

                                // The cast requires the host activity to be a YTBaseActivity; any
                                // other type throws ClassCastException here.
                                if (Build.VERSION.SDK_INT >= 23 && !((YTBaseActivity) activity).hasPermissions(
                                        new String[]{Manifest.permission.CAMERA})) {
                                    ((YTBaseActivity) activity).startPermissionRequest(Manifest.permission.CAMERA);
                                    break;
                                }
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment
                                                .getExternalStorageDirectory(),
                                                "image.png")));
                                activity.startActivityForResult(intent,
                                        AppConfig.takePhotoRequestCode);
                                break;
                            case 1:
                                Intent intent1 = new Intent(Intent.ACTION_PICK,
                                        null);
                                intent1.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                activity.startActivityForResult(intent1,
                                        AppConfig.pickPhotoRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Only the cancel button clears the stored name. Choosing an item keeps it for the
        // returning result.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserSession.getInstance().setCustName("");
            }
        });
        builder.show();
    }

    /**
     * Same chooser as imageUpload, but takes JSON {callbackData, callbackFunction}: the function
     * name goes in the cust-name slot and the data in the cust-id slot. The whole body sits in a
     * catch-all, so any failure, including building the dialog, is silent.
     */
    @JavascriptInterface
    public void imageUpload2(final String msg) {

        try {
            JSONObject json = new JSONObject(msg);
            final String callbackData = json.optString("callbackData");
            final String callbackName = json.optString("callbackFunction");
            UserSession.getInstance().setCustName(callbackName);
            UserSession.getInstance().setCustId(callbackData);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("选择图片");
            builder.setItems(new String[]{"拍照", "图库"},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    if (Build.VERSION.SDK_INT < 23 && !DeviceHelper.canOpenCamera()) {
                                        showWarningDialog("请您先开启相机权限");
                                        break;
                                    }

                                    if (Build.VERSION.SDK_INT >= 23 && !((YTBaseActivity) activity).hasPermissions(
                                            new String[]{Manifest.permission.CAMERA})) {
                                        ((YTBaseActivity) activity).startPermissionRequest(Manifest.permission.CAMERA);
                                        break;
                                    }
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                                    "image.png")));
                                    activity.startActivityForResult(intent,
                                            AppConfig.takePhotoRequestCode);
                                    break;
                                case 1:
                                    Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                                    intent1.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    activity.startActivityForResult(intent1, AppConfig.pickPhotoRequestCode);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserSession.getInstance().setCustName("");
                }
            });
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * 请用系统浏览器打开url相应的网页
     *
     * @param url
     */
    @JavascriptInterface
    public void gotoSystemBrowser(final String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // An empty or null url returns before any activity starts. Otherwise ACTION_VIEW opens it,
        // which throws ActivityNotFoundException if no app can handle it.
        if (ErrorUtils.isEmpty(url)) {
            return;
        }
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    /**
     * 跳转到其他APP
     *
     * @param msg
     */
    @JavascriptInterface
    public void gotoApp(final String msg) {
        // Expects {android_packagename, android_url}. With a package name it launches that app; if
        // the launch throws, it falls back to opening android_url in a viewer. Without a package
        // name it just opens the URL, and with neither it does nothing.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(msg);
                    final String packageName = json.optString(
                            "android_packagename", "");
                    String url = json.optString("android_url", "");
                    if (!StringUtils.isEmpty(packageName)) {
                        Intent intent1 = activity.getPackageManager()
                                .getLaunchIntentForPackage(packageName);
                        try {
                            activity.startActivity(intent1);
                        } catch (Exception e) {
                            if (!StringUtils.isEmpty(url)) {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW, Uri.parse(url));
                                activity.startActivity(intent);
                            }
                        }
                    } else {
                        if (!StringUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            activity.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {

                }

            }
        });
    }

    /**
     * 图片上传
     *
     * @param msg 请求参数
     */
    @JavascriptInterface
    public void imagePost(final String msg) {
        // Offline handling is the same as in post. When online, it shows the wait panel and posts
        // message 10003 to the host handler with the dataTrans.do URL, a new key, params, and the
        // success and failure names.
        Logger.debug("NATIVE_PLUGIN", "postAjax调用-->" + msg);
        // 网络连接
        if (!netStatus()) { // 网络未连接
            if (waitDialog != null) {
                try {
                    if (waitTimer != null) {
                        waitTimer.cancel();
                        waitTimer = null;
                    }
                    waitDialog.dismiss();
                    waitDialog = null;
                    LoadingDialog.loadingView.clearAnimation();
                } catch (Exception e) {
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (confirmDialog == null) {
                        confirmDialog = new SingleButtonDialog(activity);
                    }
                    confirmDialog.setTitleText("温馨提示");
                    confirmDialog.setMessageText("网络异常，请检查网络连接");
                    confirmDialog.setConfirmText("确定");
                    if (!activity.isFinishing()) {
                        confirmDialog.show();
                    }
                    confirmDialog
                            .OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    confirmDialog.dismiss();
                                }
                            });
                }
            });

        } else {

            // Bad JSON returns before the panel is shown, so the page gets no callback and no
            // panel.
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
            } catch (JSONException e) {
                return;
            }

            showWaitPanel();
            final String params = json.optString("params");
            final String successFunc = json.optString("success");
            final String failureFunc = json.optString("failure");
            final String key = CryptoUtil.generateKey();
            // A short-lived thread builds and sends the message. Handler.sendMessage queues it on
            // the handler's own looper, so the handler's code runs there, not on this thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();

                    Message msg1 = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", StoragePaths.resolveRootPath("channel/dataTrans.do"));
                    bundle.putString("KEY", key);
                    bundle.putString("MSG", params);
                    bundle.putString("SUCCESS", successFunc);
                    bundle.putString("FAILURE", failureFunc);
                    msg1.setData(bundle);
                    msg1.what = 10003;
                    handler.sendMessage(msg1);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
        }
    }

    /**
     * Asks before dialling: the number is shown in the shared two-button dialog. On confirm, from
     * API 23 without CALL_PHONE, the permission is requested with callPhonePermissionCode and the
     * number as data; otherwise DeviceHelper.callPhone dials it.
     */
    @JavascriptInterface
    public void gotoSystemPhone(final String phoneNumber) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 显示二次确认电话框
                if (alertDialog == null) {
                    alertDialog = new TwoButtonDialog(activity);
                }
                alertDialog.setTitleText("温馨提示");
                alertDialog.setMessageText("拨打 " + phoneNumber);
                alertDialog.setButtonTexts("确 定", "取 消");
                alertDialog.show();
                alertDialog
                        .OnDialogClickListener(new TwoButtonDialog.ButtonListener() {
                            @Override
                            public void onSure() {
                                alertDialog.dismiss();
                                // The dialog is dismissed before the permission check, so a
                                // permission request never leaves it on screen.
                                if (Build.VERSION.SDK_INT >= 23 && !((YTBaseActivity) activity)
                                        .hasPermissions(new String[]{Manifest.permission.CALL_PHONE})) {
                                    ((YTBaseActivity) activity).startPermissionRequestWithData(
                                            AppConfig.callPhonePermissionCode, phoneNumber,
                                            new String[]{Manifest.permission.CALL_PHONE});
                                    return;
                                }
                                DeviceHelper.callPhone(activity, phoneNumber);
                            }

                            @Override
                            public void onCancel() {
                                alertDialog.dismiss();
                            }
                        });

            }
        });
    }

    /**
     * Requires URL and flag; getString throws for a missing key, and then nothing opens. title is
     * optional and defaults to "". All three are passed as extras of the same names to
     * WebViewForThirdPageActivity.
     */
    @JavascriptInterface
    public void gotoOtherPage(String json) {
        Bundle bundle = new Bundle();
        String url = null;
        String flag = null;
        String title = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            url = jsonObject.getString("URL");
            flag = jsonObject.getString("flag");
            title = jsonObject.has("title") ? jsonObject.getString("title") : "";
            bundle.putString("URL", url);
            bundle.putString("flag", flag);
            bundle.putString("title", title);
            Intent intent = new Intent(activity,
                    WebViewForThirdPageActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the activity only for the three WebView activity types; in any other host it does
     * nothing.
     */
    @JavascriptInterface
    public void goBack() {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity || activity instanceof WebViewForThirdPageActivity || activity instanceof WebViewForOnlineServiceActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Like gotoOtherPage but opens WebViewForOnlineServiceActivity and passes no title. URL and
     * flag are both required.
     */
    @JavascriptInterface
    public void goOnlineService(String json) {
        Bundle bundle = new Bundle();
        String url = null;
        String flag = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            url = jsonObject.getString("URL");
            flag = jsonObject.getString("flag");
            bundle.putString("URL", url);
            bundle.putString("flag", flag);
            Intent intent = new Intent(activity,
                    WebViewForOnlineServiceActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 加密通道请求接口, 接口地址:channel/http.do
    @JavascriptInterface
    public void encryptedTunnelRequest(final String params) {
        // Builds a ServiceRequest for service/method and adds the whole params JSON, including the
        // callback field, as the params parameter. For example,
        // {"service":"s","method":"m","callback":"cb"} calls s/m and answers cb(response), with
        // the response written in without quotes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(params);
                    final String callback = json.optString("callback");
                    final String service = json.optString("service");
                    final String method = json.optString("method");
                    final String key = CryptoUtil.generateKey();
                    ServiceRequest request = new ServiceRequest(service + "/" + method);
                    request.addParam("params", params);
                    ResponseCallback responseCallback = new ResponseCallback(key) {
                        @Override
                        public void onSuccess(int statusCode, String response, String content) {
                            webView.loadUrl("javascript:" + callback + "(" + response + ")");
                        }

                        @Override
                        public void onFailure(int statusCode, String body) {
                            // A failure is only logged; the page's callback is not called in that
                            // case.
                            Logger.error("ss", statusCode + body);
                        }
                    };
                    ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/http.do"), request, responseCallback, key);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    // 非加密通道请求接口, 接口地址:channel/dataTrans.do
    @JavascriptInterface
    public void unencryptedTunnelRequest(final String params) {
        // Same as encryptedTunnelRequest but against channel/dataTrans.do.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(params);
                    final String callback = json.optString("callback");
                    final String service = json.optString("service");
                    final String method = json.optString("method");
                    final String key = CryptoUtil.generateKey();
                    ServiceRequest request = new ServiceRequest(service + "/" + method);
                    request.addParam("params", params);
                    ResponseCallback responseCallback = new ResponseCallback(key) {
                        @Override
                        public void onSuccess(int statusCode, String response, String content) {
                            webView.loadUrl("javascript:" + callback + "(" + response + ")");
                        }

                        @Override
                        public void onFailure(int statusCode, String body) {
                            Logger.error("ss", statusCode + body);
                        }
                    };
                    // The key given to getEncrypted here is null, while the ResponseCallback still
                    // receives the generated key.
                    ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/dataTrans.do"), request, responseCallback, null);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * 用户设备是否支持指纹识别
     */
    @JavascriptInterface
    public void supportFingerPrint(final String msg) {
        // msg is the callback name. It receives '1' when the device supports fingerprints and '0'
        // when it does not.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean flag = FingerprintSupport.isSupported(activity);
                String flagStr = flag ? "1" : "0";
                webView.loadUrl("javascript:" + msg + "('" + flagStr + "')");
            }
        });
    }

    /**
     * 获取指纹验证状态
     *
     * @param msg
     */
    @JavascriptInterface
    public void getFingerPrintStatus(final String msg) {
        // Codes are checked in this order: '2' no hardware support, '4' rooted device, '3' no
        // enrolled fingerprint, '1' logged in with a customer code whose stored status is ACTIVE,
        // otherwise '0'. Example: a supported, unrooted device with a fingerprint enrolled but no
        // user logged in gives '0'.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                if (FingerprintSupport.isSupported(activity)) {
                    //本机是否开启root权限
                    if (DeviceHelper.isRooted()) {
                        result = "4";
                    } else if (FingerprintSupport.hasEnrolledFingerprint(activity)) {
                        // The key is the customer code followed by AppConfig.fingerStatusKey, one
                        // of the keys openFingerAuth sets to ACTIVE.
                        if (UserSession.getInstance().isLoggedIn()
                                && null != UserSession.getInstance().getUserInfo()
                                && !StringUtils.isEmpty(UserSession.getInstance().getUserInfo().getCUST_CODE())
                                && EncryptedPrefs.getEncryptedString(UserSession.getInstance().getUserInfo().getCUST_CODE() + AppConfig.fingerStatusKey, "")
                                .equals("ACTIVE")) {
                            result = "1";
                        } else {
                            result = "0";
                        }
                    } else {
                        result = "3";
                    }
                } else {
                    result = "2";
                }
                webView.loadUrl("javascript:" + msg + "('" + result + "')");
            }
        });
    }

    /**
     * 开启指纹验证
     */
    @JavascriptInterface
    public void openFingerAuth(final String msg)  {
        // Requires a saved login id. Without one, it shows a plain AlertDialog asking the user to
        // remember the account at login, and returns without calling msg.
        if (StringUtils.isEmpty(UserSession.getInstance().getSavedLoginId())){
            if (!activity.isFinishing()){
                new AlertDialog.Builder(activity)
                        .setTitle("温馨提示")
                        .setMessage("开通指纹登录请在登录时选择记住账号！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            return;
        }
        // Taps within 1500 ms of the previous tap are ignored. Example: taps at 0, 1000 and 2600
        // ms. The second is rejected (gap 1000) but is still recorded as the last tap, so the
        // third is measured from 1000, has a gap of 1600, and goes ahead.
        long timesBg = System.currentTimeMillis();
        if (fingerClickTimes != null && fingerClickTimes.get("FINGER_LAST_CLICK") != null) {
            long timesBgTime = timesBg - fingerClickTimes.get("FINGER_LAST_CLICK");
            fingerClickTimes.put("FINGER_LAST_CLICK", timesBg);
            fingerClickTimes.put("FINGER_DUR_TIME", timesBgTime);
            // A rejected tap has already updated FINGER_LAST_CLICK above, so repeated quick
            // tapping keeps pushing the window forward.
            if (timesBgTime < 1500) {
                return;
            }
        }
        fingerClickTimes.put("FINGER_LAST_CLICK", timesBg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FingerprintDialog dialog = new FingerprintDialog(activity);
                dialog.show();
                dialog.setOnFingerPrintListener(new FingerprintDialog.FingerprintListener() {
                    @Override
                    public void onResult(final AuthResult result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success, ACTIVE is written under the saved login id, the
                                // customer code, and the mobile number when there is one, and the
                                // current fingerprint info is saved under the login id plus
                                // fingerInfo. getFingerPrintStatus reads the customer-code entry.
                                if (result == AuthResult.SUCCESS) {
                                    EncryptedPrefs.putEncryptedString(
                                            UserSession.getInstance().getSavedLoginId() + "fingerInfo",
                                            FingerprintSupport.getFingerInfo(activity));// 记录当前开启指纹的登录账号指纹信息
                                    EncryptedPrefs.putEncryptedString(UserSession.getInstance().getSavedLoginId()
                                            + AppConfig.fingerStatusKey, "ACTIVE");
                                    // This reads getUserInfo() without checking it, so enabling
                                    // assumes a logged-in user with user info loaded.
                                    EncryptedPrefs.putEncryptedString(UserSession.getInstance().getUserInfo().getCUST_CODE()
                                            + AppConfig.fingerStatusKey, "ACTIVE");

                                    if (!StringUtils.isEmpty(UserSession.getInstance().getUserInfo().getMOBILENO())) {
                                        EncryptedPrefs.putEncryptedString(UserSession.getInstance().getUserInfo().getMOBILENO()
                                                + AppConfig.fingerStatusKey, "ACTIVE");
                                    }

                                    webView.loadUrl("javascript:" + msg + "('1')");
                                } else if (result == AuthResult.FAILED) {
                                    webView.loadUrl("javascript:" + msg + "('0')");
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:" + msg + "('3')");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 关闭指纹验证
     */
    @JavascriptInterface
    public void closeFingerAuth() {
        // Clears the status keys that openFingerAuth set by writing empty strings; the fingerInfo
        // entry stays. It needs the UserSession user info, because its customer code and mobile
        // number form the keys.
        EncryptedPrefs.putEncryptedString(UserSession.getInstance().getSavedLoginId() + AppConfig.fingerStatusKey,
                "");
        EncryptedPrefs.putEncryptedString(UserSession.getInstance().getUserInfo().getCUST_CODE() + AppConfig.fingerStatusKey,
                "");

        if (!StringUtils.isEmpty(UserSession.getInstance().getUserInfo().getMOBILENO())) {
            EncryptedPrefs.putEncryptedString(UserSession.getInstance().getUserInfo().getMOBILENO()
                    + AppConfig.fingerStatusKey, "");
        }
    }

    // 跳转到系统设置界面
    @JavascriptInterface
    public void gotoSysSetting() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Answers only when logged in; otherwise no callback runs.
     */
    @JavascriptInterface
    public void firstLogin(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserSession.getInstance().isLoggedIn()) {
                    String cust_no = UserSession.getInstance().getUserInfo().getCUST_NO();
                    // The flag for the customer number defaults to "1" and is passed without
                    // quotes, giving cb(1) or cb(0).
                    String flag = EncryptedPrefs.getEncryptedString(AppConfig.firstPwdLoginKey + cust_no, "1");
                    webView.loadUrl("javascript:" + msg + "(" + flag + ")");
                    // Written after the callback, so only the first call for each customer number
                    // sees 1, until the preference is cleared.
                    EncryptedPrefs.putEncryptedString(AppConfig.firstPwdLoginKey + cust_no, "0");
                }

            }
        });
    }

    /**
     * 此方法是视频柜面签约使用
     */
    @JavascriptInterface
    public void videoSigning() {
        // No page input is used. The shared UserProfile gets fixed values and skill group 8000,
        // and the video queue starts. No result listener is registered here, unlike in the
        // one-argument overload.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserProfile userProfile = UserProfile.getInstance();
                userProfile.setUserPhoneNum("1234567890123456"); //客户证件号码
                userProfile.setChannelType("chat");
                userProfile.setClientLevel(5);
                userProfile.setSkillGroup("8000");
                userProfile.setTenantId("boc"); //租户
                userProfile.setUserEmail("test.user@mail.example"); //邮件地址
                userProfile.setUserName("匿名"); //显示坐席端姓名
                RtcUiManager.getInstance().startRtcQueue(activity, "video");
            }
        });
    }

    /**
     * Set by videoSigningParams and read by videoSigning(String). It persists across calls, so a
     * signing started without a new videoSigningParams call reuses the last values; if none were
     * ever set, every field is empty.
     */
    private JSONObject videoParams;

    /**
     * Bad JSON only prints a stack trace and leaves the previously stored object in place.
     */
    @JavascriptInterface
    public void videoSigningParams(String parames) {
        try {
            videoParams = new JSONObject(parames);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is not read; all data comes from videoParams. The profile is filled with skill
     * group 6000, the chat and RTC user data are attached, the video queue starts, and then the
     * result listener is registered in the same UI task.
     */
    @JavascriptInterface
    public void videoSigning(String parames) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String busiNo = "";
                String userName = "";
                String custCertNo = "";
                String loanProdtId = "";
                String placeid = "";
                String direction = "";
                String thisdn = "";
                String provCode = "";
                if (videoParams != null) {
                    busiNo = videoParams.optString("busiNo");
                    userName = videoParams.optString("userName");
                    custCertNo = videoParams.optString("custCertNo");
                    loanProdtId = videoParams.optString("loanProdtId");
                    placeid = videoParams.optString("placeid");
                    direction = videoParams.optString("direction");
                    thisdn = videoParams.optString("thisdn");
                    provCode = videoParams.optString("provCode");
                }
                UserProfile userProfile = UserProfile.getInstance();
                // busiNo goes into the profile's phone-number field and is also the first field of
                // the chat user data.
                userProfile.setUserPhoneNum(busiNo);
                userProfile.setChannelType("chat");
                userProfile.setClientLevel(5);
                userProfile.setSkillGroup("6000");
                userProfile.setBizType("");
                userProfile.setTenantId("boc"); //租户
                userProfile.setUserName(userName);
                CustomChatUserData chatUserData = new CustomChatUserData(busiNo, userName,
                        custCertNo, loanProdtId, placeid, direction, thisdn, provCode);
                userProfile.setChatUserData(chatUserData);
                AgentRtcUserData rtcUserData = new AgentRtcUserData("message");
                userProfile.setRtcUserData(rtcUserData);
                RtcUiManager.getInstance().startRtcQueue(activity, "video");
                // onVerifyCallBack saves the result for signResultParams and, in WebViewActivity,
                // loads the video result page. onSignatureCallBack loads the index page and
                // returns true right away; the page load is posted separately.
                RtcUiManager.getInstance().setOnResultCallBackListener(new OnResultCallBackListener() {
                    @Override
                    public void onVerifyCallBack(final String result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "视频认证回调结果：" + result, Toast.LENGTH_SHORT).show();
                                // Overwrites any unread earlier result; signResultParams hands the
                                // page only the latest one.
                                signResult = result;
                                if (activity instanceof WebViewActivity) {
                                    ((WebViewActivity) activity).loadUrl("page/caseInfoApi/videoResult.html");
                                }
                            }
                        });
                    }

                    @Override
                    public boolean onSignatureCallBack() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "签名回调", Toast.LENGTH_SHORT).show();
                                if (activity instanceof WebViewActivity) {
                                    ((WebViewActivity) activity).loadUrl("page/caseInfoApi/index.html");
                                }
                            }
                        });
                        return true;
                    }
                });


            }
        });
    }

    /**
     * Passes result unchanged to the video SDK on the UI thread; nothing is sent back to the page.
     */
    @JavascriptInterface
    public void finishSignatureSendResultToSeat(final String result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RtcUiManager.getInstance().sendSignatureResult(result);
            }
        });
    }

    /**
     * Written by onVerifyCallBack and read once by signResultParams, which sets it back to null.
     */
    private String signResult;

    /**
     * signResult is written in without quotes, so it must be a JavaScript literal. When no result
     * is waiting, the call becomes cb(null).
     */
    @JavascriptInterface
    public void signResultParams(final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + callback + "(" + signResult + ")");
                signResult = null;
            }
        });
    }

    /**
     * 此方法是活体客户签约使用
     */
    @JavascriptInterface
    public void faceCheckExecutiveSigning(String parames) {
        // Checks camera access first. Below API 23, a failed camera test shows a warning. From 23,
        // without the permission, the callback is stored and CAMERA is requested with
        // liveCheckCameraPermissionCode, and the method returns.
        try {
            if (Build.VERSION.SDK_INT < 23 && !DeviceHelper.canOpenCamera()) {
                showWarningDialog("请您先开启相机权限");
                return;
            }

            // The callback is stored before the permission request, so the page's function name is
            // in UserSession when the permission result comes back.
            if (Build.VERSION.SDK_INT >= 23 && !((YTBaseActivity) activity).hasPermissions(
                    new String[]{Manifest.permission.CAMERA})) {
                JSONObject jsonObject = new JSONObject(parames);
                String callbackData = jsonObject.optString("callback");
                UserSession.getInstance().setCustName(callbackData);
                UserSession.getInstance().setCustId("");
                ((YTBaseActivity) activity).startPermissionRequestWithCode(
                        AppConfig.liveCheckCameraPermissionCode, new String[]{Manifest.permission.CAMERA});
                return;
            }

            // On API 17 and up it stores the callback and starts the liveness activity with
            // liveCheckRequestCode. Below API 17 nothing happens, and every exception in this
            // method is swallowed.
            if (Build.VERSION.SDK_INT >= 17) {
                JSONObject jsonObject = new JSONObject(parames);
                String callbackData = jsonObject.optString("callback");
                UserSession.getInstance().setCustName(callbackData);
                UserSession.getInstance().setCustId("");
                Intent intent = new Intent(activity, MeldaVikLiveActivity.class);
                // The settings go to the liveness activity as one XML string under EXTRA_PARAM.
                // This variant sets actionList 2 and actionOrder 2 and has no difficultMode
                // element.
                String param = "<param>" +
                        "<imgWidth>480</imgWidth>" + // 图片宽
                        "<imgHeight>640</imgHeight>" + // 图片高
                        "<imgCompress>85</imgCompress>" + // 图片压缩比
                        "<pupilDistMin>70</pupilDistMin>" + // 最小瞳距
                        "<pupilDistMax>130</pupilDistMax>" + // 最大瞳距
                        "<isAudio>1</isAudio>" +  // 是否音效
                        "<timeOut>10</timeOut>" + // 单个动作超时时间
                        "<deviceIdx>0</deviceIdx>" + // 摄像头位置
                        "<headLeft>5</headLeft>" + // 左转头判定难易度
                        "<headRight>5</headRight>" +  // 右转头判定难易度
                        "<headLow>5</headLow>" + // 抬头判定难易度
                        "<headHigh>5</headHigh>" +  // 低头判定难易度
                        "<eyeDegree>10</eyeDegree>" + // 眨眼判定难易度
                        "<mouthDegree>8</mouthDegree>" + // 张嘴判定难易度
                        "<shakeDegree>30</shakeDegree>" +  // 设备晃动判定难易度
                        "<confidence>20</confidence>" +  // 照片置信度
                        "<isLog>1</isLog>" +  // 是否需要日志记录
                        "<actionList>2</actionList>" +  // 动作列表
                        "<actionOrder>2</actionOrder>" +  // 动作顺序
                        "</param>";
                intent.putExtra(MeldaVikLiveActivity.EXTRA_PARAM, param);
                activity.startActivityForResult(intent, AppConfig.liveCheckRequestCode);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Like faceCheckExecutiveSigning but with no camera-permission checks, and the cust id is not
     * cleared. Only the callback name is stored before the liveness activity starts.
     */
    @JavascriptInterface
    public void faceCheck(String parames) {
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                JSONObject jsonObject = new JSONObject(parames);
                String callbackData = jsonObject.optString("callback");
                UserSession.getInstance().setCustName(callbackData);
                Intent intent = new Intent(activity, MeldaVikLiveActivity.class);
                // Differs from the signing variant by adding difficultMode 2 and using actionList
                // 1278 with actionOrder 1*; the other elements match.
                String param = "<param>" +
                        "<imgWidth>480</imgWidth>" + // 图片宽
                        "<imgHeight>640</imgHeight>" + // 图片高
                        "<imgCompress>85</imgCompress>" + // 图片压缩比
                        "<pupilDistMin>70</pupilDistMin>" + // 最小瞳距
                        "<pupilDistMax>130</pupilDistMax>" + // 最大瞳距
                        "<isAudio>1</isAudio>" +  // 是否音效
                        "<timeOut>10</timeOut>" + // 单个动作超时时间
                        "<deviceIdx>0</deviceIdx>" + // 摄像头位置
                        "<headLeft>5</headLeft>" + // 左转头判定难易度
                        "<headRight>5</headRight>" +  // 右转头判定难易度
                        "<headLow>5</headLow>" + // 抬头判定难易度
                        "<headHigh>5</headHigh>" +  // 低头判定难易度
                        "<eyeDegree>10</eyeDegree>" + // 眨眼判定难易度
                        "<mouthDegree>8</mouthDegree>" + // 张嘴判定难易度
                        "<shakeDegree>30</shakeDegree>" +  // 设备晃动判定难易度
                        "<confidence>20</confidence>" +  // 照片置信度
                        "<isLog>1</isLog>" +  // 是否需要日志记录
                        "<difficultMode>2</difficultMode>" +  // 难易程度
                        "<actionList>1278</actionList>" +  // 动作列表
                        "<actionOrder>1*</actionOrder>" +  // 动作顺序
                        "</param>";
                intent.putExtra(MeldaVikLiveActivity.EXTRA_PARAM, param);
                activity.startActivityForResult(intent, AppConfig.liveCheckRequestCode);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Answers 0 when UserSession is ready and 1 otherwise, then clears the ready flag, so a second
     * call answers 1 until something sets the flag again.
     */
    @JavascriptInterface
    public void getDoGoBackFlag(final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserSession.getInstance().isReady()) {
                    webView.loadUrl("javascript:" + callback + "(0)");
                } else {
                    webView.loadUrl("javascript:" + callback + "(1)");
                }
                UserSession.getInstance().setReady(false);
            }
        });
    }

    /**
     * Stores the callback in the cust-name slot with the cust id cleared, then starts the
     * multi-image picker.
     */
    @JavascriptInterface
    public void getLocalImages(String callback) {
        UserSession.getInstance().setCustName(callback);
        UserSession.getInstance().setCustId("");
        // The picker accepts JPEG and PNG, up to 9 images, with camera capture, one column,
        // preview and no original-size option. It is started for a result with
        // pickImagesRequestCode; the listeners here only log.
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(9)
                .gridExpectedSize(
                        activity.getResources().getDimensionPixelSize(R.dimen.grid_excepted_size))
                .spanCount(1)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true))
                .originalEnable(false)
                .thumbnailScale(0.85f)
                .imageEngine(new ImageEngineImpl())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(
                            @NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        Logger.debugFormat("NATIVE_PLUGIN", "onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .showPreview(true)
                .maxOriginalSize(20)
                .autoHideToolbar(true) // Auto hide toolbar on single tap.
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Logger.debug("NATIVE_PLUGIN", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(AppConfig.pickImagesRequestCode);
    }

    /**
     * Requires the filePath, callback and picture keys. The path is URL-decoded, the image is
     * loaded compressed and Base64-encoded into data, and callback receives the whole {data,
     * picture} object as a string in single quotes. Any error is only logged, and the page gets no
     * callback.
     */
    @JavascriptInterface
    public void getCompressImage(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String filePath = json.getString("filePath");
            final String callback = json.getString("callback");
            final String picture = json.getString("picture");
            final JSONObject result = new JSONObject();

            if (filePath == null || ErrorUtils.isEmpty(filePath)) {
                result.put("data", "");
            }

            // Uri.decode turns percent escapes back into characters; for example a%20b.jpg becomes
            // a b.jpg.
            File file = new File(Uri.decode(filePath));

            if (!file.exists()) {
                result.put("data", "");
            }

            result.put("data", BitmapUtils.bitmapToBase64(
                    BitmapUtils.loadCompressedBitmap(file.getAbsolutePath(), activity)));

            result.put("picture", picture);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // result is converted to text and placed between single quotes, so the page
                    // receives a JSON string that it parses itself.
                    webView.loadUrl("javascript:" + callback + "('" + String.valueOf(result) + "')");
                }
            });
        } catch (Exception e) {
            Logger.error("NATIVE_PLUGIN", e.getMessage());
        }
    }

    /**
     * 检查Android录音权限
     */
    @JavascriptInterface
    public void checkRecordVoicePermission(final String callback) {
        if (Build.VERSION.SDK_INT < 23 && !DeviceHelper.isMicrophoneAvailable()) {
            ToastUtils.show(activity, "请您先开启麦克风权限");
            Logger.error("SocketManager", "----checkRecordVoicePermission---1-");
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "(0)");
                }
            });
            return;
        }

        // When the runtime permission is missing, callback is stored in the phone-number slot and
        // RECORD_AUDIO is requested with recordAudioPermissionCode; no answer is sent from here.
        if (Build.VERSION.SDK_INT >= 23 && !((YTBaseActivity) activity).hasPermissions(
                new String[]{Manifest.permission.RECORD_AUDIO})) {
            Logger.error("SocketManager", "----checkRecordVoicePermission---2-");
            UserSession.getInstance().setPhoneNumber(callback);
            ((YTBaseActivity) activity).startPermissionRequestWithCode(
                    AppConfig.recordAudioPermissionCode, new String[]{Manifest.permission.RECORD_AUDIO});
            return;
        }

        Logger.error("SocketManager", "----checkRecordVoicePermission---3-");
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl("javascript:" + callback + "(1)");
            }

        });
    }

    /**
     * Destroys any previous agent first, logging errors only. It then builds a ChatAgent from
     * {callback, establishcall, shutDwonConnectCall, cust_no, token}. Opening the socket triggers
     * register, login answers callback(1), an established call answers establishcall(1), release
     * answers shutDwonConnectCall(1), and errors call the fixed App.makeCallError with the message
     * text. Other events only log.
     */
    @JavascriptInterface
    public void startConnectCall(String msg) {
        if (callManager != null) {
            try {
                callManager.destroy();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("SocketManager", e.getMessage());
            }
        }
        try {
            JSONObject json = new JSONObject(msg);
            final String callback = json.optString("callback");
            final String establishcall = json.optString("establishcall");
            final String shutDwonConnectCall = json.optString("shutDwonConnectCall");

            final String cust_no = json.optString("cust_no");
            final String token = json.optString("token");

            // Bad JSON, or an exception from building the agent, is logged, and the field keeps
            // the previous, destroyed agent.
            callManager = new ChatAgent(activity, webView, cust_no, token, new CallEventListener() {

                @Override
                public void onSocketOpen() {
                    // callManager is read from the field when the event fires, so it refers to
                    // whatever agent is current at that moment.
                    try {
                        callManager.register();
                        Logger.error("SocketManager", "----register---1-");
                    } catch (Exception e) {
                        Logger.error("SocketManager", "----register---2-" + e.getMessage());
                    }

                }

                @Override
                public void onLogin() {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Logger.error("SocketManager", "----onLogin----");
                            webView.loadUrl("javascript:" + callback + "(1)");
                        }

                    });
                }

                @Override
                public void onReady() {

                    Logger.error("SocketManager", "----onReady----");

                }

                @Override
                public void onNotReady() {

                    Logger.error("SocketManager", "----onNotReady----");

                }

                @Override
                public void onLogout() {

                    Logger.error("SocketManager", "----onLogout----");

                }

                @Override
                public void onRinging(String caller) {
                    Logger.error("SocketManager", "----onRinging:" + caller + "----");

                }

                @Override
                public void onAfterCallWork(String caller) {
                    Logger.error("SocketManager", "----onAfterCallWork:" + caller + "----");

                }

                @Override
                public void onCallEstablish(String caller) {

                    Logger.error("SocketManager", "----onCallEstablish:" + caller + "----");
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + establishcall + "(1)");
                        }

                    });

                }

                @Override
                public void onCallRelease() {

                    Logger.error("SocketManager", "----onCallRelease:----");

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            webView.loadUrl("javascript:" + shutDwonConnectCall + "(1)");
                        }

                    });

                }

                @Override
                public void onDialing() {
                    Logger.error("SocketManager", "----onDialing:----");

                }

                @Override
                public void onError(final String msg, int code) {
                    Logger.error("SocketManager", "----onError:" + msg + "----");
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            webView.loadUrl("javascript:App.makeCallError('" + msg + "')");
                        }

                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("SocketManager", "----Exception:" + e.getMessage() + "----");

        }
    }

    /**
     * Passes phone, telecomPhoListNO, custNo, syscode and displayNum to the agent in that order.
     * Without an agent from startConnectCall nothing happens, and errors are only logged.
     */
    @JavascriptInterface
    public void makeCall(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // The callback value is read but not used; no answer goes to the page from this
            // method.
            json.optString("callback");
            String syscode = json.optString("syscode");
            String phone = json.optString("phone");
            String telecomPhoneList = json.optString("telecomPhoListNO");
            String custNo = json.optString("custNo");
            String displayNum = json.optString("displayNum");
            if (callManager != null) {
                callManager.makeCall(phone, telecomPhoneList, custNo, syscode, displayNum);
                Logger.error("SocketManager", "----makeCall---1---:" + msg + "----");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("SocketManager", "----makeCall---2---:" + e.getMessage() + "----");

        }
    }

    /**
     * Ends the current call through the agent; errors are logged, and the page hears of the
     * release only through the shutDwonConnectCall event.
     */
    @JavascriptInterface
    public void releaseCall() {
        try {
            if (callManager != null) {
                callManager.releaseCall();
                Logger.error("SocketManager", "----releaseCall:--1--");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("SocketManager", "----releaseCall--2--:" + e.getMessage() + "----");

        }
    }

    /**
     * Destroys the current agent but keeps the reference; startConnectCall destroys whatever the
     * field holds before building a new one.
     */
    @JavascriptInterface
    public void stopConnectCall() {
        if (callManager != null) {
            callManager.destroy();
            Logger.error("SocketManager", "----stopConnectCall:----");
        }
    }

    /**
     * The four audio toggles below take no arguments and each flips one setting on the shared
     * GlobalManager4Call instance on the UI thread.
     */
    @JavascriptInterface
    public void enableSpeaker() {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 打开扬声器
                GlobalManager4Call.getInstance().loudspeaker(true);
            }
        });

    }

    @JavascriptInterface
    public void disableSpeaker() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 关闭扬声器
                GlobalManager4Call.getInstance().loudspeaker(false);
            }
        });
    }

    @JavascriptInterface
    public void unmuteMicphone() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 关闭静音
                GlobalManager4Call.getInstance().muteMicphone(false);
            }
        });
    }

    @JavascriptInterface
    public void muteMicphone() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 打开静音
                GlobalManager4Call.getInstance().muteMicphone(true);
            }
        });
    }

    /**
     * Queries contract details through the encrypted channel using the identifying fields, saves
     * the returned Base64 contract as a PDF, and opens PDFActivity with pdfRequestCode. On failure
     * it hides the panel and shows the server message in an error dialog.
     */
    @JavascriptInterface
    public void loadPdfWithBase64String(String msg) {
        try {
            JSONObject json = new JSONObject(msg);

            final String tranType = json.optString("tranType");
            final String busiId = json.optString("busiId");
            final String cusName = json.optString("cusName");
            final String certificateType = json.optString("certificateType");
            final String certNo = json.optString("certNo");
            String busiType = json.optString("busiType");
            final String typeText = json.optString("typeText");
            final String backgroundColor = json.optString("backgroundColor");
            final String textColor = json.optString("textColor");
            final String btnType = json.optString("btnType");
            // callback is read but not used; the outcome reaches the page only through the PDF
            // screen or the error dialog.
            json.optString("callback");

            ServiceRequest request = new ServiceRequest(
                    "executiveSingningService/queryESB_Q_executiveContractDetailsQuery");
            String key = CryptoUtil.generateKey();
            request.addParam("tranType", tranType);
            request.addParam("busiId", busiId);
            request.addParam("cusName", cusName);
            request.addParam("certificateType", certificateType);
            request.addParam("certNo", certNo);
            request.addParam("busiType", busiType);
            // Shown before the request and hidden in both onSuccess and onFailure; a null result
            // hides the panel and opens nothing.
            showWaitPanel();
            ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/http.do"), request, new JsonCallback<PDFVo>(PDFVo.class, key) {

                        @Override
                        public void onSuccess(PDFVo t) {
                            try {
                                hideWaitPanel();
                                if (t != null) {

                                    String contractContent = t.getContractContent();
                                    String contractTemplName = t.getContractTemplName();
                                    // This local busiType is the server's value and shadows the
                                    // request's, so the PDF screen receives the business type that
                                    // was returned.
                                    String busiType = t.getBusiType();
                                    // The file name is pdfView followed by the current time in
                                    // milliseconds, so each load writes a new file rather than
                                    // replacing the previous one.
                                    String pdfFileName = "pdfView" + System.currentTimeMillis()
                                            + ".pdf";
                                    // The file is written before the activity starts; PDFActivity
                                    // gets only its name in pdfFileName.
                                    DeviceHelper.base64ToFile(contractContent, pdfFileName);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("PDF_TITLE", contractTemplName);
                                    bundle.putString("pdfFileName", pdfFileName);
                                    bundle.putString("typeText", typeText);
                                    bundle.putString("backgroundColor", backgroundColor);
                                    bundle.putString("textColor", textColor);
                                    bundle.putString("btnType", btnType);
                                    bundle.putString("tranType", tranType);
                                    bundle.putString("busiId", busiId);
                                    bundle.putString("cusName", cusName);
                                    bundle.putString("certificateType", certificateType);
                                    bundle.putString("certNo", certNo);
                                    bundle.putString("busiType", busiType);
                                    Intent intent = new Intent(activity, PDFActivity.class);
                                    intent.putExtras(bundle);
                                    activity.startActivityForResult(intent, AppConfig.pdfRequestCode);
                                }
                            } catch (Exception e1) {
                                Logger.error("callback", ": PDF load exception");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            Logger.error("callback", ": errorCode=" + statusCode
                                    + "-------msg=" + msg);
                            hideWaitPanel();
                            // The code is passed on but showErrorDialog does not read it; only the
                            // message text decides what happens on confirm.
                            showErrorDialog(msg, statusCode);
                        }

                        @Override
                        public void onFinish() {
                        }
                    },
                    key);

        } catch (JSONException e) {

        }
    }

    /**
     * Finishes the host activity straight from the bridge thread, whatever its type.
     */
    @JavascriptInterface
    public void gotoIndex() {
        activity.finish();
    }

    /**
     * Returns if confirmDialog is already showing; otherwise it builds a new dialog. On confirm, a
     * message containing the fixed login-timeout phrase logs the user out, marks the session ended
     * and opens LoginActivity. Any other message runs App.everyFourSeconds in the page.
     */
    private void showErrorDialog(final String message, final int code) {
        if (confirmDialog == null) {
            confirmDialog = new SingleButtonDialog(activity);
        } else if (confirmDialog.isShowing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                confirmDialog = new SingleButtonDialog(activity);
                confirmDialog.setTitleText("温馨提示");
                confirmDialog.setMessageText(message);
                confirmDialog.setConfirmText("确 定");
                confirmDialog.show();

                confirmDialog
                        .OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                confirmDialog.dismiss();
                                // contains matches the phrase anywhere in the message, so a longer
                                // server text that includes it also leads to logout.
                                if (message.contains("登录信息已经超时")) {
                                    UserSession.getInstance().setLoggedIn(false);
                                    // 清除用户缓存信息
                                    UserSession.getInstance().logout(activity);
                                    UserSession.getInstance().setSessionEnded(true);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    if (webView != null) {
                                        webView.loadUrl("javascript:App.everyFourSeconds()");
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Set through the static setClearKeyListener. clearKey is called on the JavaScript bridge
     * thread, so an implementation that touches views must post that work to the UI thread.
     */
    public interface ClearKeyListener {
        void clearKey();
    }
}
