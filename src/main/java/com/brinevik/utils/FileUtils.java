package com.brinevik.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Creates the folder when missing; true when it exists afterwards.
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The app's private files folder.
     */
    public static String getRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
