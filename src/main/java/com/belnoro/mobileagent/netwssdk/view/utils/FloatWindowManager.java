/*
 * Single lazily created instance that checks and requests the floating-window permission through
 * the Rom object picked in its constructor. checkPermission reports the current state.
 * showDialogTipUserRequestPermission shows a dialog whose confirm button passes to the Rom's
 * request method and whose cancel button does nothing further.
 */
package com.belnoro.mobileagent.netwssdk.view.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belnoro.mobileagent.netwssdk.view.utils.rom.Rom;

public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FloatWindowManager sInstance = null;
    private Rom mRom;

    private FloatWindowManager() {
        mRom = Rom.getRom();
    }

    public static FloatWindowManager getInstance() {
        // The first null check skips locking once the instance exists; the second, under the class
        // lock, stops two racing threads from both constructing one.
        if (sInstance == null) {
            synchronized (FloatWindowManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatWindowManager();
                }
            }
        }
        return sInstance;
    }

    public boolean checkPermission(Context context) {
        return mRom.checkFloatWindowPermission(context);
    }

    public void showDialogTipUserRequestPermission(final Context activity) {

        // setCancelable(false) stops back presses and outside taps from closing it, so the user
        // must choose one of the two buttons.
        new AlertDialog.Builder(activity).setTitle("悬浮窗权限不可用")
                .setMessage("请您进入权限管理界面开启悬浮窗权限；\n否则，您将无法正常使用悬浮窗功能")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(activity);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).show();
    }

    private void requestPermission(Context context) {
        mRom.requestFloatPermission(context);
    }
}
