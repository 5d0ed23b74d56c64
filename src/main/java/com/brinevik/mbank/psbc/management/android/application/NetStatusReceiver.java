/*
 * Shows one no-network notice per outage from connectivity broadcasts. onReceive reads the mobile
 * and Wi-Fi states and the NET_STATUS flag persisted in EncryptedPrefs (default "true"), and
 * copies that flag into the static lastNetStatus. With neither network connected, a stored "true"
 * and alertEnabled set, it stores "false", clears alertEnabled and shows the dialog. Once either
 * network connects it sets both back, so repeated disconnected broadcasts stay silent until a
 * reconnect.
 */
package com.brinevik.mbank.psbc.management.android.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.ToastUtils;

/**
 * 网络提示:无网络时,统一提示无网络状态
 */
public class NetStatusReceiver extends BroadcastReceiver {

    /**
     * Mirrors the stored NET_STATUS value read on each broadcast; assigning it does not write back
     * to storage.
     */
    public static String lastNetStatus;
    public static boolean alertEnabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String newStatus = EncryptedPrefs.getEncryptedString("NET_STATUS", "true");
        lastNetStatus = newStatus;

        if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())
                && lastNetStatus.equals("true") && alertEnabled) {
            EncryptedPrefs.putEncryptedString("NET_STATUS", "false");
            alertEnabled = false;
            try {
                // Casting a context that is not an Activity throws ClassCastException, which the
                // catch turns into a toast. An Activity other than WebViewActivity gets neither
                // dialog nor toast, though the flags have already been flipped.
                if((Activity)context instanceof WebViewActivity)
                {
                    SingleButtonDialog dialog = new SingleButtonDialog(context);
                    dialog.setTitleText("温馨提示");
                    dialog.setMessageText("当前无网络连接请稍候重试");
                    dialog.setConfirmText("确定");
                    dialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.dismiss();
                    dialog.show();
                }
            }catch (Exception e){
                ToastUtils.show(context,"当前无网络连接请稍候重试");
            }
        } else if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
            // Runs when a network is connected, and re-arms
            // both flags.
            alertEnabled = true;
            EncryptedPrefs.putEncryptedString("NET_STATUS", "true");
        }
    }
}
