/*
 * Lets JavaScript running in a WebView call native Android features, and answers by loading a
 * "javascript:callback(...)" URL into that same WebView. The features are server calls through
 * ApiClient, device identifiers, location, camera or gallery pick, code scanning, a live check,
 * and map navigation. Callbacks from other threads go through activity.runOnUiThread before most
 * WebView or dialog work. State is shared with the host through UserSession, through the Handler
 * passed in (which gets the loading-timeout and image-upload messages), and through the
 * backCallbacks list. Server-call methods first re-sync cookies when UserSession's differ from
 * ApiClient's, and most failure paths end in a session-timeout dialog that logs the user out.
 */
package com.brinevik.mbank.psbc.management.android.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.meldavik.live.MeldaVikLiveActivity;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.plugin.BasePlugin;
import com.brinevik.common.zxing.CaptureActivity;
import com.brinevik.log.Logger;
import com.brinevik.mbank.psbc.management.android.activity.LoginActivity;
import com.brinevik.mbank.psbc.management.android.application.AppLoginChecker;
import com.brinevik.mbank.psbc.management.android.entity.PhoneNumList;
import com.brinevik.mbank.psbc.management.android.entity.PhoneNumVo;
import com.brinevik.mbank.psbc.management.android.widget.dialog.LoadingDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.location.LocationHelper;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewForOnlineServiceActivity;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewForThirdPageActivity;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.DigestUtil;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.JsonCallback;
import com.brinevik.service.request.ServiceRequest;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.StringUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于webView方法被js调用，这样就可以在html里的javascript中调用本地程序了
 */

public class JsBridgePlugin extends BasePlugin {

    /**
     * Log tag, used when building the phone result in getCustNoAndPhone fails.
     */
    private static final String TAG = JsBridgePlugin.class.getSimpleName();

    /**
     * Created lazily on the first showLoadingDialog call and reused afterwards;
     * DialogCountDownTimer dismisses it when its time runs out.
     */
    private LoadingDialog loadingDialog;

    /**
     * The single auto-dismiss timer; it is cancelled before a new one starts, so only the most
     * recent showing of the loading dialog decides when it closes.
     */
    private DialogCountDownTimer timer;

    /**
     * Shared by the message, network-error and session-timeout prompts, so only one of them is on
     * screen through this field at a time.
     */
    private SingleButtonDialog confirmDialog;

    /**
     * Host screen; used for UI-thread posting, for starting activities, for instanceof checks that
     * pick the cookie-sync route, and for finishing.
     */
    private Activity activity;

    /**
     * Target of every script callback produced by this class.
     */
    private WebView webView;

    /**
     * Owned by the host; this class only sends to it: an empty message with what 5 after the
     * loading timer ends, and a Message with what 10003 carrying the upload bundle from imagePost.
     */
    private Handler handler;

    // 是否可以发起新的定位
    private boolean locationIdle = true;

    // 上次定位时间
    private long lastLocationTime;

    /**
     * Time of the latest getLocationInfo call; it is used only to measure the gap since
     * lastLocationTime, which starts at 0, so the first call always passes the 10-second check.
     */
    private long requestTime;

    // 存放回退的list
    private LinkedList<String> backCallbacks = new LinkedList<>();

    /**
     * Returns the list itself rather than a copy, so the host sees, and can remove, the names that
     * goBackByPage appended in call order.
     */
    public LinkedList<String> getBackCallbacks() {
        return backCallbacks;
    }

    /**
     * Bridge object supplied by the host through setPluginBridge; it stays null until that setter
     * is called.
     */
    private PluginCallback pluginBridge;

    public void setPluginBridge(PluginCallback pluginBridge) {
        this.pluginBridge = pluginBridge;
    }

    /**
     * Only stores the three references; no dialog, timer or request is created until a script
     * calls in.
     */
    public JsBridgePlugin(Activity activity, WebView webView, Handler handler) {
        this.activity = activity;
        this.webView = webView;
        this.handler = handler;
    }

    /**
     * 显示loading弹层
     */
    public void showLoadingDialog() {
        // JavascriptInterface methods run on a WebView worker thread, so the dialog work is posted
        // to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call creates the dialog through LoadingDialog.showLoading; later calls
                // reuse that instance.
                if (null == loadingDialog) {
                    loadingDialog = LoadingDialog.showLoading(activity);
                }
                // If the dialog is already visible nothing happens, and the timer that is already
                // running keeps counting.
                if (!loadingDialog.isShowing()) {
                    try {
                        // Only a WebViewActivity host gets the dialog shown and the timer started;
                        // for other hosts this block does nothing.
                        if (activity instanceof WebViewActivity) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            loadingDialog.show();
                            // 100000 ms with a 1000 ms interval gives a 100-second limit; because
                            // onTick is empty, only onFinish has an effect.
                            timer = new DialogCountDownTimer(100000, 1000);
                            timer.start();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }


    /**
     * 显示单按钮弹层
     */
    private void showMessageDialog(final String message) {

        // This check runs on the calling thread: when a previous message dialog is still showing,
        // the new message is dropped rather than queued.
        if (confirmDialog == null) {
            confirmDialog = new SingleButtonDialog(activity);
        } else {
            if (confirmDialog.isShowing()) {
                return;
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh dialog replaces the field on every call, so the instance made above
                // serves only the isShowing check on the next call.
                confirmDialog = new SingleButtonDialog(activity);
                confirmDialog.setTitleText("温馨提示");
                confirmDialog.setMessageText(message);
                confirmDialog.setConfirmText("确 定");
                confirmDialog.show();
                // The confirm button only dismisses; unlike showSessionTimeoutDialog, it does not
                // touch the session.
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
     * 定时器，定时关闭dialog
     */
    class DialogCountDownTimer extends CountDownTimer {
        /**
         * Counts down millisInFuture in countDownInterval steps on the thread that created it;
         * showLoadingDialog creates it on the UI thread.
         */
        public DialogCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Intentionally empty: only the end of the countdown matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Runs only when a dialog exists and the host is a WebViewActivity, mirroring the
            // condition under which showLoadingDialog started the timer.
            if (null != loadingDialog && activity instanceof WebViewActivity) {
                try {
                    loadingDialog.dismiss();
                    // Clears the animation on LoadingDialog's static loadingView, so it stops even
                    // though the dialog object itself stays cached.
                    LoadingDialog.loadingView.clearAnimation();

                    // Tells the host's handler that the loading period ended; exceptions here,
                    // such as from a destroyed window, are swallowed.
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * @param callback
     */
    @JavascriptInterface
    public void getCustNo(final String callback) {
        // The service name is the only request content; the server works out the customer from the
        // session cookies.
        ServiceRequest serviceRequest = new ServiceRequest("thirdCallService/getCustNo");

        // A fresh random key per request is given both to the JsonCallback and to the request
        // call, so each response is handled with the key of the request that made it.
        final String key = CryptoUtil.generateRandomKey();

        // When logged in and the session cookies differ from ApiClient's, the host re-syncs first:
        // WebViewActivity through initJsBridge, WebViewForThirdPageActivity through
        // syncSessionCookies; any other host skips the sync.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getCookies() != null && !UserSession.getInstance().getCookies().equals(ApiClient.getCookies())) {
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).initJsBridge();
            } else if (activity instanceof WebViewForThirdPageActivity) {
                ((WebViewForThirdPageActivity) activity).syncSessionCookies();
            }
        }
        // The response is parsed as a PhoneNumList; onSuccess or onFailure then decides which
        // callback form the page receives.
        ApiClient.getWithContext(activity, StoragePaths.resolveRootPath("channel/http.do"), serviceRequest, new JsonCallback<PhoneNumList>(PhoneNumList.class, key) {
            @Override
            public void onSuccess(PhoneNumList entity) {
                // Reads CUST_CODE from the first result entry; the result list must hold at least
                // one entry, since get(0) on an empty list throws.
                final String custNo = entity.getResult().get(0).getCUST_CODE();
                // An empty customer number is handled like a failure: the callback gets no
                // argument and the timeout dialog appears.
                if (StringUtils.isEmpty(custNo)) {
                    webView.loadUrl("javascript:" + callback + "()");
                    showSessionTimeoutDialog();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The number is wrapped in single quotes, e.g. callback "onCust" and
                            // custNo "123" produce javascript:onCust('123').
                            webView.loadUrl("javascript:" + callback + "('" + custNo + "')");
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // On failure the page is told through an empty call, then the user is sent through
                // the session-timeout dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + callback + "()");
                        showSessionTimeoutDialog();
                    }
                });
            }
        }, key);
    }

    @JavascriptInterface
    public void getDeviceId(String call) {
        // The input must be JSON whose "fn" field names the callback; any exception, including bad
        // JSON, is swallowed and no callback is made.
        try {
            JSONObject obj = new JSONObject(call);
            final String callback = obj.optString("fn");
            String deviceId = DeviceHelper.getAndroidId(activity);
            String osVersion = DeviceHelper.getOsVersion(activity);

            // A fixed platform marker placed between the id and the OS version in the digest
            // input.
            String os = "A";

            // Hashes the concatenation, e.g. deviceId "abc" and osVersion "10" digest the string
            // "abcA10", so the page gets a digest instead of the raw id.
            final String digest = DigestUtil.digest(deviceId + os + osVersion);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The digest is passed as a single-quoted string argument.
                    webView.loadUrl("javascript:" + callback + "('" + digest + "')");
                }
            });
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void goBack() {
        // The session is marked ready before the finish is scheduled, even when the host type
        // below is not one that gets finished.
        UserSession.getInstance().setReady(true);
        // Skips scheduling when the activity is already closing, so finish is not requested twice.
        if (!activity.isFinishing())
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the three WebView host types are finished; on any other host this call
                    // changes only the session flag.
                    if (activity instanceof WebViewActivity || activity instanceof WebViewForThirdPageActivity || activity instanceof WebViewForOnlineServiceActivity) {
                        activity.finish();
                    }
                }

            });
    }


    @JavascriptInterface
    public void goBackByPage(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString throws when "backCall" is missing, so nothing is added in that case;
            // duplicates are kept, and names are appended in arrival order.
            String backCall = jsonObject.getString("backCall");
            if (null != backCallbacks)
                backCallbacks.add(backCall);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开网上营业厅渠道
     */
    @JavascriptInterface
    public void goOnlineService(String jsonStr) {
        // Both "URL" and "flag" are required; if either is missing the JSONException is caught and
        // no screen opens.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String URL = jsonObject.getString("URL");
            String flag = jsonObject.getString("flag");
            bundle.putString("URL", URL);
            bundle.putString("flag", flag);
            Intent intent = new Intent(activity, WebViewForOnlineServiceActivity.class);
            intent.putExtras(bundle);
            // The online-service screen receives the two values as string extras under the same
            // keys.
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getDataMethod(String jsonStr) {
        try {
            // "callback" and "syscode" are required; "arg" is optional and defaults to an empty
            // string.
            JSONObject jsonObject = new JSONObject(jsonStr);
            final String callBack = jsonObject.getString("callback");
            String sysCode = jsonObject.getString("syscode");
            String parmStr = "";
            if (jsonObject.has("arg")) {
                parmStr = jsonObject.getString("arg");
            }
            // Parsing errors stop here, so no request is sent and the page gets no callback.
            requestServiceMethod(callBack, sysCode, parmStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 调用接口JS方法
     */
    private void requestServiceMethod(final String callback, final String syscode, final String parmStr) {
        // Requests go to the general method service, while requestPrivateServiceMethod uses a
        // separate service name with the same parameters.
        ServiceRequest serviceRequest = new ServiceRequest("thirdMethodService/getCurrencyMethod");
        serviceRequest.addParam("syscode", syscode);
        // An empty arg is left out of the request entirely rather than sent as an empty value.
        if (!StringUtils.isEmpty(parmStr)) {
            serviceRequest.addParam("arg", parmStr);
        }

        // Same cookie re-sync rule as in getCustNo, applied before the request so it carries the
        // current session.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getCookies() != null && !UserSession.getInstance().getCookies().equals(ApiClient.getCookies())) {
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).initJsBridge();
            } else if (activity instanceof WebViewForThirdPageActivity) {
                ((WebViewForThirdPageActivity) activity).syncSessionCookies();
            }
        }

        final String key = CryptoUtil.generateRandomKey();
        // The response is requested as a raw String and parsed here, so the page receives whatever
        // object the server returned.
        ApiClient.sendRequest(StoragePaths.resolveRootPath("channel/http.do"), serviceRequest, new JsonCallback(String.class, key) {
            @Override
            public void onSuccess(Object data) {
                // Success data is cast to String, matching the String.class given to the callback.
                handleData((String) data);
            }

            public void handleData(final String data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A valid JSON body is inserted as an object literal, e.g. data
                            // {"a":1} gives javascript:cb({"a":1}).
                            JSONObject jsonObject = new JSONObject(data);
                            webView.loadUrl("javascript:" + callback + "(" + jsonObject + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A body that is not a JSON object yields a fixed error-message string
                            // instead.
                            webView.loadUrl("javascript:" + callback + "('string转化json失败')");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any request failure gives a fixed failure string followed by the timeout
                        // dialog.
                        webView.loadUrl("javascript:" + callback + "('接口调用失败')");
                        showSessionTimeoutDialog();
                    }
                });
            }
        }, key);
    }

    @JavascriptInterface
    public void imageUpload(String custName) {

        // The customer name is stored and the customer id cleared in the session before picking
        // starts; cancelling clears the name again.
        UserSession.getInstance().setCustName(custName);
        UserSession.getInstance().setCustId("");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择图片");
        String[] items = {"拍照", "图库"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the camera item and index 1 the gallery item, matching the order of
                // the items array.
                switch (which) {
                    case 0:
                        // Below API 23 there are no runtime permissions, so a DeviceHelper probe
                        // decides; a failure shows a message and stops.
                        if (Build.VERSION.SDK_INT < 23) {
                            if (!DeviceHelper.canOpenCamera()) {
                                showMessageDialog("请您先开启相机权限");
                                break;
                            }
                        } else {
                            // From API 23 the host, which must be a YTBaseActivity for this cast
                            // to work, checks CAMERA; without it a permission request starts and
                            // the user has to choose again.
                            if (!((YTBaseActivity) activity).hasPermissions(new String[]{android.Manifest.permission.CAMERA})) {
                                ((YTBaseActivity) activity).startPermissionRequest(android.Manifest.permission.CAMERA);
                                break;
                            }
                        }
                        // The camera is told to write to image.png in the root of external
                        // storage, and the result returns to the host under takePhotoRequestCode.
                        Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "image.png")));
                        activity.startActivityForResult(cameraintent, AppConfig.takePhotoRequestCode);
                        break;
                    case 1:
                        // The gallery pick is limited to image types, and the result returns to
                        // the host under pickPhotoRequestCode.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        activity.startActivityForResult(intent, AppConfig.pickPhotoRequestCode);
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
    }


    @JavascriptInterface
    public void imagePost(String callback) {

        // When isNetworkAvailable returns false, only the error dialog is shown and nothing is
        // handed to the handler.
        if (!isNetworkAvailable()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reuses the shared dialog rather than creating a new one, so it replaces
                    // whatever text that dialog showed before.
                    if (confirmDialog == null) {
                        confirmDialog = new SingleButtonDialog(activity);
                    }
                    confirmDialog.setTitleText("温馨提示");
                    confirmDialog.setMessageText("网络异常，请检查网络连接");
                    confirmDialog.setConfirmText("确定");
                    if (!activity.isFinishing())
                        confirmDialog.show();
                    confirmDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            confirmDialog.dismiss();
                        }
                    });

                }
            });
        } else {
            JSONObject jsonObject;
            try {
                // A callback argument that is not JSON ends the call silently, before the loading
                // dialog appears.
                jsonObject = new JSONObject(callback);
            } catch (JSONException e) {
                return;
            }

            // The loading dialog is shown before the background thread hands work to the handler.
            showLoadingDialog();
            // optString returns an empty string for missing keys, so absent params, success or
            // failure entries travel as empty strings.
            final String params = jsonObject.optString("params");
            final String success = jsonObject.optString("success");
            final String failure = jsonObject.optString("failure");
            final String key = CryptoUtil.generateRandomKey();
            // The bundle is assembled off the calling thread, and the handler delivers it on its
            // own thread.
            new Thread(new Runnable() {  // 在子线程中把上传参数交给handler处理
                public void run() {
                    // The Looper is prepared and then told to quit before loop() is entered, so
                    // loop() returns immediately and the thread ends.
                    Looper.prepare();
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    String URLString = "";
                    try {
                        // The upload address is read from the params JSON; if params is not JSON,
                        // URL stays empty while MSG still carries the raw text.
                        JSONObject jsonObject1 = new JSONObject(params);
                        URLString = jsonObject1.optString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    bundle.putString("URL", URLString);
                    // The key generated above travels with the message, so whoever sends the
                    // upload uses the same key.
                    bundle.putString("KEY", key);
                    bundle.putString("MSG", params);
                    bundle.putString("SUCCESS", success);
                    bundle.putString("FAILURE", failure);
                    msg.setData(bundle);
                    msg.what = 10003;

                    handler.sendMessage(msg);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
        }
    }

    /**
     * 判断是否有网络连接
     */

    public boolean isNetworkAvailable() {
        // Delegates fully to AppLoginChecker.checkLogin with the activity passed twice and true;
        // imagePost treats false as the network-error case.
        return AppLoginChecker.checkLogin(activity, activity, true);
    }

    /**
     * 页面初始化方法， 其他方法
     */
    @JavascriptInterface
    public void getUserInfo(String call) {

        try {
            // Bad JSON is swallowed, so the page gets no callback.
            final JSONObject obj = new JSONObject(call);

            final String callback = obj.optString("callback");

            // Both optional names default to an empty string and are stored in the session through
            // setPhoneNumber and setEmail.
            String buttons = obj.optString("back_callback", "");

            String edittexts = obj.optString("keyboard_callback", "");

            UserSession.getInstance().setPhoneNumber(buttons);
            UserSession.getInstance().setEmail(edittexts);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    String model = DeviceHelper.getPhoneModel();
                    String appver = DeviceHelper.getAppVersionName(activity);
                    String page = UserSession.getInstance().getBankCode();
                    String deviceId = DeviceHelper.getAndroidId(activity);
                    // Reads the first-time flag with a default of "true" and flips it to "false",
                    // so only the first call ever reports "true".
                    String isFirstTime = EncryptedPrefs.getEncryptedString("is_first_time", "true");
                    if (isFirstTime.equals("true")) {
                        EncryptedPrefs.putEncryptedString("is_first_time", "false");
                    }

                    // A logged-in session with user info gets the full profile; otherwise only
                    // device fields and a phone value are sent.
                    if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo() != null) {

                        String CUST_NO = UserSession.getInstance().getUserInfo().getCUST_NO();
                        String CUST_NAME = UserSession.getInstance().getUserInfo().getCUST_NAME();
                        String IDT_TYPE = UserSession.getInstance().getUserInfo().getIDT_TYPE();
                        String IDT_NO = UserSession.getInstance().getUserInfo().getIDT_NO();

                        String CUST_TYPE;
                        // Maps the customer-type code to a text label; any code other than 01, 02,
                        // 03 or 05 becomes the "unknown" label.
                        switch (UserSession.getInstance().getUserInfo().getCUST_TYPE()) {
                            case "01":
                                CUST_TYPE = "自助注册客户（查询版客户）";
                                break;
                            case "02":
                                CUST_TYPE = "普通客户";
                                break;
                            case "03":
                                CUST_TYPE = "令牌客户";
                                break;
                            case "05":
                                CUST_TYPE = "缴费版本";
                                break;
                            default:
                                CUST_TYPE = "未知";
                                break;
                        }

                        String MOBILENO = UserSession.getInstance().getUserInfo().getMOBILENO();
                        try {
                            jsonObject.put("userid", CUST_NO);
                            // A fixed value sent in both branches.
                            jsonObject.put("ch", "13");
                            jsonObject.put("name", CUST_NAME);
                            jsonObject.put("idtype", IDT_TYPE);
                            jsonObject.put("idvalue", IDT_NO);
                            jsonObject.put("usertype", CUST_TYPE);
                            jsonObject.put("model", model);
                            jsonObject.put("appver", appver);
                            jsonObject.put("os", "Android");
                            jsonObject.put("phone", MOBILENO);
                            jsonObject.put("page", page);
                            jsonObject.put("deviceId", deviceId);
                            jsonObject.put("isFirstTime", isFirstTime);
                        } catch (JSONException e) {
                        }
                    } else {
                        try {
                            // With no logged-in user, the phone field comes from getMobileOrUserId
                            // instead of the profile.
                            String phone = UserSession.getInstance().getMobileOrUserId(activity);
                            jsonObject.put("ch", "13");
                            jsonObject.put("model", model);
                            jsonObject.put("appver", appver);
                            jsonObject.put("os", "Android");
                            jsonObject.put("phone", phone);
                            jsonObject.put("page", page);
                            jsonObject.put("deviceId", deviceId);
                            jsonObject.put("isFirstTime", isFirstTime);
                        } catch (JSONException e) {
                        }
                    }
                    // The JSON is sent as a quoted string, e.g. cb('{"ch":"13",...}'), unlike the
                    // object literals other methods pass.
                    webView.loadUrl("javascript:" + callback + "('" + jsonObject + "')");
                }
            });

        } catch (JSONException e) {

        }
    }

    /**
     * 获取用户位置
     */
    @JavascriptInterface
    public void getLocationInfo(final String callback) {
        // Each call records its time; the gap to the last completed fix decides whether a new
        // location request is made.
        requestTime = System.currentTimeMillis();
        long internal = requestTime - lastLocationTime;
        // A new fix is requested only when none is in progress and more than 10000 ms have passed;
        // e.g. last at 1000 and now 8000 gives 7000, so cached values are returned.
        if (locationIdle && internal > 10000) {
            // Blocks overlapping requests until a result arrives; the flag is reset only in the
            // success path below.
            locationIdle = false;
            LocationHelper.getInstance(activity).requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(final BDLocation location) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                double longitude = location.getLongitude();
                                double latitude = location.getLatitude();
                                // Reads the address text from the location's address object.
                                String address = location.getAddress().address;

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("longitude", longitude);
                                jsonObject.put("latitude", latitude);
                                jsonObject.put("address", address);

                                // Coordinates are sent as numbers inside an object literal.
                                webView.loadUrl("javascript:" + callback + "(" + jsonObject + ")");

                                // The idle flag and timestamp are updated only after the page has
                                // been called back.
                                locationIdle = true;
                                lastLocationTime = System.currentTimeMillis();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The cached path reads stored strings, defaulting to empty when nothing
                        // is stored, so the page gets string values here but numbers from a live
                        // fix.
                        String strLongitude = EncryptedPrefs.getEncryptedString("longitude", "");
                        String strLatitude = EncryptedPrefs.getEncryptedString("latitude", "");
                        String strAddress = EncryptedPrefs.getEncryptedString("address", "");

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("longitude", strLongitude);
                        jsonObject.put("latitude", strLatitude);
                        jsonObject.put("address", strAddress);

                        webView.loadUrl("javascript:" + callback + "(" + jsonObject + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 扫一扫
     *
     * @param sessionToken 页面传入的数据
     */
    @JavascriptInterface
    public void getScanCodeUrl(String sessionToken) {
        // Stores the page's data in the session, then starts scanning; the result comes back to
        // the host under scanRequestCode.
        UserSession.getInstance().setSessionToken(sessionToken);
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, AppConfig.scanRequestCode);
    }

    /**
     * 人脸识别
     *
     * @param call
     */
    @JavascriptInterface
    public void faceCheck(String call) {
        try {
            // Below API 17 nothing happens and the page gets no callback.
            if (Build.VERSION.SDK_INT >= 17) {
                JSONObject obj = new JSONObject(call);
                String callback = obj.optString("callback");
                // The callback name is stored through setCustName, the same session field that
                // imageUpload uses for the customer name.
                UserSession.getInstance().setCustName(callback);
                Intent intent = new Intent(activity, MeldaVikLiveActivity.class);

                // The fixed parameter string is passed unchanged to the live-check activity.
                String param = "<param>" +
                        "<imgWidth>480</imgWidth>" +
                        "<imgHeight>640</imgHeight>" +
                        "<imgCompress>85</imgCompress>" +
                        "<pupilDistMin>70</pupilDistMin>" +
                        "<pupilDistMax>130</pupilDistMax>" +
                        "<isAudio>1</isAudio>" +
                        "<timeOut>10</timeOut>" +
                        "<deviceIdx>0</deviceIdx>" +
                        "<headLeft>5</headLeft>" +
                        "<headRight>5</headRight>" +
                        "<headLow>5</headLow>" +
                        "<headHigh>5</headHigh>" +
                        "<eyeDegree>10</eyeDegree>" +
                        "<mouthDegree>8</mouthDegree>" +
                        "<shakeDegree>30</shakeDegree>" +
                        "<confidence>20</confidence>" +
                        "<isLog>1</isLog>" +
                        "<actionList>1278</actionList>" +
                        "<actionOrder>1*</actionOrder>" +
                        "</param>";
                intent.putExtra(MeldaVikLiveActivity.EXTRA_PARAM, param);
                // The result returns to the host under liveCheckRequestCode.
                activity.startActivityForResult(intent, AppConfig.liveCheckRequestCode);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 检测地图
     */
    @JavascriptInterface
    public void detectionMap(String param) {

        try {
            // Every field is read with optString, so missing values become empty strings.
            JSONObject jsonObject = new JSONObject(param);
            final String lng = jsonObject.optString("lng");
            final String lat = jsonObject.optString("lat");
            final String destination = jsonObject.optString("destination");
            final String type = jsonObject.optString("type");
            final String callback = jsonObject.optString("callBack");
            // Type "1" chooses the first map package; any other value, including an empty one,
            // chooses the second.
            if (type.equals("1")) {

                // If the package is missing, the store page is opened and the page receives '0'.
                if (!DeviceHelper.isPackageInstalled(activity, "com.baidu.BaiduMap")) {
                    // 没有安装百度地图
                    openAppMarket("com.baidu.BaiduMap");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + callback + "('0')");
                        }
                    });
                } else {
                    // 安装了百度地图
                    String uri = "baidumap://map/direction?mode=driving&destination=name:" + Uri.encode(destination)
                            + "|latlng:" + lat + "," + lng + "&src=push";
                    // Starts a driving route whose destination name is URI-encoded, e.g.
                    // destination "A B", lat "39.9", lng "116.4" give
                    // name:A%20B|latlng:39.9,116.4.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    activity.startActivity(intent);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // '1' is sent once startActivity has returned.
                            webView.loadUrl("javascript:" + callback + "('1')");
                        }
                    });
                }
            } else {

                // Same pattern for the second map package: missing package opens its store page
                // and reports '0'.
                if (!DeviceHelper.isPackageInstalled(activity, "com.autonavi.minimap")) {
                    // 没有安装高德地图
                    openAppMarket("com.autonavi.minimap");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + callback + "('0')");
                        }
                    });
                } else {
                    // 安装了高德地图
                    String uri = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(destination) + "&dev=0" + "&t=" + "0";
                    // Route URI with destination coordinates and the encoded name; '1' follows the
                    // launch.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    activity.startActivity(intent);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + callback + "('1')");
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openAppMarket(String packageName) {
        // Builds a market details URI for the package; with no store app present the exception is
        // swallowed, and the caller still reports '0'.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 手机没有安装应用市场
        }
    }

    /**
     * 获取私密数据接口
     *
     * @param jsonStr
     */
    @JavascriptInterface
    public void getPrivateDataMethod(String jsonStr) {
        try {
            // Parses like getDataMethod, with required callback and syscode and optional arg, but
            // routes to the private service.
            JSONObject jsonObject = new JSONObject(jsonStr);
            final String callBack = jsonObject.getString("callback");
            String sysCode = jsonObject.getString("syscode");
            String parmStr = "";
            if (jsonObject.has("arg")) {
                parmStr = jsonObject.getString("arg");
            }
            requestPrivateServiceMethod(callBack, sysCode, parmStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 调用接口JS方法
     */
    private void requestPrivateServiceMethod(final String callback, final String syscode, final String parmStr) {
        // Same request shape as requestServiceMethod, sent to a different service name.
        ServiceRequest serviceRequest = new ServiceRequest("getPrivateDataMethodService/getCurrencyMethod");
        serviceRequest.addParam("syscode", syscode);
        if (!StringUtils.isEmpty(parmStr)) {
            serviceRequest.addParam("arg", parmStr);
        }

        // Same cookie re-sync rule as the other server calls.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getCookies() != null && !UserSession.getInstance().getCookies().equals(ApiClient.getCookies())) {
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).initJsBridge();
            } else if (activity instanceof WebViewForThirdPageActivity) {
                ((WebViewForThirdPageActivity) activity).syncSessionCookies();
            }
        }

        final String key = CryptoUtil.generateRandomKey();
        ApiClient.sendRequest(StoragePaths.resolveRootPath("channel/http.do"), serviceRequest, new JsonCallback(String.class, key) {
            @Override
            public void onSuccess(Object data) {
                handleData((String) data);
            }

            public void handleData(final String data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A valid JSON body reaches the page as an object literal.
                            JSONObject jsonObject = new JSONObject(data);
                            webView.loadUrl("javascript:" + callback + "(" + jsonObject + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the stack trace text is logged and also appended
                            // to the message passed to the page.
                            StringWriter error = new StringWriter();
                            e.printStackTrace(new PrintWriter(error));
                            Logger.error("error", "error:" + error.toString());
                            webView.loadUrl("javascript:" + callback + "('string转化json失败, 原因：" + error.toString() + "')");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request sends a fixed failure string but, unlike
                        // requestServiceMethod, does not show the timeout dialog.
                        webView.loadUrl("javascript:" + callback + "('接口调用失败')");
                    }
                });
            }
        }, key);
    }

    @JavascriptInterface
    public void getCustNoAndPhone(final String callback) {

        // Like getCustNo, but the page gets the customer number together with the phone value.
        ServiceRequest serviceRequest = new ServiceRequest("thirdCallService/getCustNoAndPhone");
        final String key = CryptoUtil.generateRandomKey();
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getCookies() != null && !UserSession.getInstance().getCookies().equals(ApiClient.getCookies())) {
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).initJsBridge();
            } else if (activity instanceof WebViewForThirdPageActivity) {
                ((WebViewForThirdPageActivity) activity).syncSessionCookies();
            }
        }

        ApiClient.getWithContext(activity, StoragePaths.resolveRootPath("channel/http.do"), serviceRequest, new JsonCallback<PhoneNumList>(PhoneNumList.class, key) {
            @Override
            public void onSuccess(PhoneNumList entity) {
                // Only the first result entry is used; the list must not be empty.
                List<PhoneNumVo> resultList = entity.getResult();
                final String custNo = resultList.get(0).getCUST_CODE();
                if (StringUtils.isEmpty(custNo)) {
                    webView.loadUrl("javascript:" + callback + "()");
                    showSessionTimeoutDialog();
                } else {
                    final JSONObject jsonObject = new JSONObject();

                    try {
                        String telPhone = resultList.get(0).getTelPhone();
                        // Builds an object with CUST_CODE and telPhone; a failure is logged and
                        // the object may be sent incomplete.
                        jsonObject.put("CUST_CODE", custNo);
                        jsonObject.put("telPhone", telPhone);
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage());
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The object is sent as a quoted string, e.g.
                            // cb('{"CUST_CODE":"123","telPhone":"x"}').
                            webView.loadUrl("javascript:" + callback + "('" + String.valueOf(jsonObject) + "')");
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + callback + "()");
                        showSessionTimeoutDialog();
                    }
                });
            }
        }, key);
    }

    /**
     * 信息过期提示的弹层
     */
    private void showSessionTimeoutDialog() {

        // Reuses the shared dialog when one exists, replacing its title, text and button label.
        if (confirmDialog == null) {
            confirmDialog = new SingleButtonDialog(activity);
        }
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setMessageText("您的登录已超时，请重新登录");
        confirmDialog.setConfirmText("确 定");

        // Showing is skipped for a finishing activity, although the listener below is still
        // attached.
        if (!activity.isFinishing()) {
            confirmDialog.show();
        }

        // Confirming dismisses the dialog, marks the session logged out, logs out, opens
        // LoginActivity, marks the session ended, then finishes this screen.
        confirmDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                UserSession.getInstance().setLoggedIn(false);
                UserSession.getInstance().logout(activity);
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                UserSession.getInstance().setSessionEnded(true);
                activity.finish();
            }
        });

    }
}
