/*
 * Holds the app's storage directory paths as process-wide static strings and builds file paths
 * under the root or cache directory. Every path starts as an empty string and is filled in only by
 * its setter. Until setRootDir or setCacheDir has been called, the resolve methods return paths
 * that begin with just a separator.
 */
package com.brinevik.service;

import com.brinevik.utils.ErrorUtils;

import java.io.File;

/**
 * 存储目录的处理逻辑
 */
public class StoragePaths {

    /**
     * 临时存放的目录
     */
    private static String tempDir = "";

    /**
     * 数据存放的根目录
     */
    private static String rootDir = "";

    /**
     * 缓存存放的地方
     */
    private static String cacheDir = "";

    /**
     * 日志存放的地方
     */
    private static String logDir = "";


    /**
     * 下载保存目录
     */
    private static String downloadDir = "";

    private static String imageDir = "";

    public static String getTempDir() {
        return tempDir;
    }

    public static void setTempDir(String temp) {
        tempDir = temp;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static void setRootDir(String rootDir) {
        StoragePaths.rootDir = rootDir;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void setCacheDir(String cacheDir) {
        StoragePaths.cacheDir = cacheDir;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static void setLogDir(String logDir) {
        StoragePaths.logDir = logDir;
    }

    public static void setDownloadDir(String downloadDir) {
        StoragePaths.downloadDir = downloadDir;
    }

    public static void setImageDir(String imageDir) {
        StoragePaths.imageDir = imageDir;
    }

    /**
     * 根据指定的路径，得到存储目录下对应的文件
     *
     * @param relativePath
     * @return
     */
    public static String resolveRootPath(String relativePath) {
        // A path that ErrorUtils.isEmpty treats as empty yields "" rather than the bare root
        // directory.
        if (ErrorUtils.isEmpty(relativePath)) return "";

        String sep = "/";
        // A separator is inserted only when the relative path has no leading slash. With rootDir
        // "/sdcard/app", both "logs/a.txt" and "/logs/a.txt" give "/sdcard/app/logs/a.txt".
        if (relativePath.startsWith(sep))
            return rootDir + relativePath;
        else
            return rootDir + File.separator + relativePath;
    }

    /**
     * 根据指定的路径，得到缓存目录下对应的文件
     *
     * @param relativePath
     * @return
     */
    public static String resolveCachePath(String relativePath) {
        // Applies the same rule to cacheDir. While cacheDir is still "", "img.png" becomes
        // File.separator + "img.png".
        if (ErrorUtils.isEmpty(relativePath)) return "";

        String sep = "/";
        if (relativePath.startsWith(sep))
            return cacheDir + relativePath;
        else
            return cacheDir + File.separator + relativePath;
    }

}
