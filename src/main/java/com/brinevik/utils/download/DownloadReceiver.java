package com.brinevik.utils.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * The install reminder: when the alarm set after a download fires, offers the installer again for
 * the package in extra "file", if it is still there.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String apkPath = intent.getStringExtra("file");
        if (apkPath == null || !new File(apkPath).exists()) {
            return;
        }
        try {
            context.startActivity(ApkIntents.createInstallIntent(context, apkPath));
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }
}
