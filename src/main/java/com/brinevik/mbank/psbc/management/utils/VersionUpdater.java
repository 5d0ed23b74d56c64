/*
 * Shows the app-update prompt from server-supplied VersionInfoVo. init stores the activity,
 * callback and version info and runs checkUpdate at once. checkUpdate maps IS_NEED_UPD "0", "1" or
 * "2" to a callback status, then shows nothing, a cancelable optional-update dialog, or a
 * non-cancelable forced-update dialog. Choosing to update calls startUpdate: a URL ending in
 * ".apk" is downloaded in the app, and any other URL opens in a browser. The singleton keeps the
 * last activity and callback given to init.
 */
package com.brinevik.mbank.psbc.management.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brinevik.mbank.psbc.management.android.entity.VersionInfoVo;
import com.brinevik.mbank.psbc.management.android.widget.dialog.ForceUpdateDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.OptionalUpdateDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.WaitDialog;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.download.DownloadManager;

/**
 * 版本升级
 */
public class VersionUpdater {

    private Activity activity;

    private UpdateCallback callback;

    private static volatile VersionUpdater instance = null;

    private VersionInfoVo versionInfo;

    public static VersionUpdater getInstance() {
        if (instance == null) {
            synchronized (VersionUpdater.class) {
                if (instance == null) {
                    instance = new VersionUpdater();
                }
            }
        }
        return instance;
    }

    private VersionUpdater() {
    }

    public interface UpdateCallback {
        //0 ：当前最新版本，无需升级
        //1 ：发现新版本，可下载升级
        //2 ：必须更新

        void onStatusChanged(int updateStatus);

        void onUserAction(int updateStatus, boolean isDownloadClicked);
    }

    public void init(Activity activity, UpdateCallback callback, boolean showToast, VersionInfoVo versionInfo) {
        this.activity = activity;
        this.callback = callback;
        this.versionInfo = versionInfo;
        checkUpdate();
    }

    public void checkUpdate() {
        // versionInfo must be set first; any other value, including null, triggers no callback and
        // no dialog.
        String updateType = versionInfo.getIS_NEED_UPD();

        if ("1".equals(updateType)) {
            if (callback != null) {
                callback.onStatusChanged(1);
            }
            showUpdateDialog();
        } else if ("2".equals(updateType)) {
            if (callback != null) {
                callback.onStatusChanged(2);
            }
            showForceUpdateDialog();
        } else if ("0".equals(updateType)) {
            if (callback != null) {
                callback.onStatusChanged(0);
            }
        }
    }

    private void showUpdateDialog() {
        final OptionalUpdateDialog dialog = new OptionalUpdateDialog(activity);
        dialog.setCancelable(true);
        dialog.setTitleText("发现新版本");
        // The status line shows the network type string from DeviceHelper.
        dialog.setStatusText(DeviceHelper.getNetworkType(activity));
        //1. 将\\\n替换为\n
        //2. 去掉空格
        //3. 将 \\n 替换为 \n
        String verDesc = versionInfo.getVER_DESC().replace("\\\n", "\n").replace(" ", "").replace("\\n", "\n");
        dialog.setMessageText(verDesc);
        dialog.setButtonTexts("立即更新", "暂不更新");
        dialog.OnDialogClickListener(new OptionalUpdateDialog.OptionListener() {

            @Override
            public void onSure() {
                dialog.dismiss();
                startUpdate(versionInfo.getVER_URL());
                if (callback != null) {
                    callback.onUserAction(1, true);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                // Declining shows a wait dialog while the app goes on, and the callback receives
                // (1, false).
                WaitDialog.showWait(activity, "正在进入应用...", false, null);
                if (callback != null) {
                    callback.onUserAction(1, false);
                }

            }
        });
        dialog.show();
    }

    private void showForceUpdateDialog() {
        // The dialog is non-cancelable and its only button is confirm, so it can be closed only by
        // starting the update.
        final ForceUpdateDialog dialog = new ForceUpdateDialog(activity, true);
        dialog.setCancelable(false);
        dialog.setTitleText("发现新版本");
        dialog.setStatusText(DeviceHelper.getNetworkType(activity));
        //1. 将\\\n替换为\n
        //2. 去掉空格
        //3. 将 \\n 替换为 \n
        String verDesc = versionInfo.getVER_DESC().replace("\\\n", "\n").replace(" ", "").replace("\\n", "\n");
        dialog.setMessageText(verDesc);
        dialog.setConfirmText("立即更新");
        dialog.OnConfirmDialogClickListener(new ForceUpdateDialog.ForceUpdateListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                startUpdate(versionInfo.getVER_URL());
                if (callback != null) {
                    callback.onUserAction(2, true);
                }
            }
        });
        dialog.show();
    }

    private void openUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    /**
     * 根据APP下载地址是否以.apk结尾来判断是否为下载
     *
     * @param url APP下载地址
     */
    public void startUpdate(String url) {
        // url must be non-null. An empty string does not end with ".apk", so it goes to openUrl,
        // which ignores it.
        if (url.endsWith(".apk")) {
            //app下载
            DownloadManager.getInstance(activity).download(url, "MobileBank.apk");
        } else {
            //浏览器打开
            openUrl(url);
        }
    }
}
