package com.belnoro.global.devtools.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap files.
 */
public final class DevBitmapTool {
    private DevBitmapTool() {
    }

    /**
     * Saves the bitmap as JPEG into dir/fileName; false when it cannot be written.
     */
    public static boolean savaBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || !DevFileTool.createFolder(dir)) return false;
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            DevLoggerTool.eTag("DevBitmapTool", e);
            return false;
        }
    }
}
