package com.brinevik.utils.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Intents of the downloaded update package.
 */
public class ApkIntents {

    /**
     * Opens the package installer on the APK at apkPath.
     */
    public static Intent createInstallIntent(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".matisse.fileprovider",
                new File(apkPath)), "application/vnd.android.package-archive");
        return intent;
    }
}
