package com.brinevik.utils.download;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents of the downloaded update package.
 */
public class ApkIntents {

    /**
     * Opens the package installer on the APK at apkPath.
     */
    public static Intent createInstallIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        return intent;
    }
}
