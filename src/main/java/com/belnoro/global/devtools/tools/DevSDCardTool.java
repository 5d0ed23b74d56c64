package com.belnoro.global.devtools.tools;

import android.content.Context;
import android.os.Environment;

import com.belnoro.global.devtools.DevToolsManager;

import java.io.File;

/**
 * Storage paths.
 */
public final class DevSDCardTool {
    private DevSDCardTool() {
    }

    public static String getSDCardPathSeparator() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * The app's external files folder; null before DevToolsManager.init.
     */
    public static String getExternalFilesDir() {
        Context context = DevToolsManager.getContext();
        if (context == null) return null;
        File dir = context.getExternalFilesDir(null);
        return dir == null ? context.getFilesDir().getAbsolutePath() : dir.getAbsolutePath();
    }
}
