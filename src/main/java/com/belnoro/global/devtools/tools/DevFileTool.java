package com.belnoro.global.devtools.tools;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File names and folders.
 */
public final class DevFileTool {
    private DevFileTool() {
    }

    public static boolean createFolder(String path) {
        if (DevStringTool.isEmpty(path)) return false;
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    public static String getFileName(String path) {
        if (path == null) return null;
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * The extension without the dot; "" when the name has none.
     */
    public static String getFileSuffix(String path) {
        String name = getFileName(path);
        if (name == null) return "";
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1);
    }

    public static String fileToBase64(String path) {
        if (DevStringTool.isEmpty(path)) return null;
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            DevLoggerTool.eTag("DevFileTool", e);
            return null;
        }
    }
}
