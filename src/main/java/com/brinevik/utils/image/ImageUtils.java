/*
 * Static helpers for image paths: a JPEG test and a suffix read, both based on the text after the
 * last dot, and a size test against a kilobyte limit.
 */
package com.brinevik.utils.image;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 工具类，负责判断图片是否为JPEG格式、获取图片后缀、比较图片大小是否超过指定大小
 */
class ImageUtils {

    private static List<String> supportedFormats = new ArrayList<>();
    static
    {
        supportedFormats.add("jpg");
        supportedFormats.add("jpeg");
        supportedFormats.add("png");
        supportedFormats.add("webp");
        supportedFormats.add("gif");
    }

    /**
     * 是否是JPEG格式，JPEG带EXIF，需要特殊处理EXIF信息
     */
    static boolean isJpeg(String srcImg) {

        if(TextUtils.isEmpty(srcImg)) return false;

        if(srcImg.lastIndexOf(".") < 0) return false;
        // The suffix includes the dot and is lowercased, so "photo.JPG" gives ".jpg" and the test
        // returns true.
        String suffix = srcImg.substring(srcImg.lastIndexOf("."),srcImg.length()).toLowerCase();

        if(suffix.contains("jpg") || suffix.contains("jpeg"))
            return true;
        else
            return false;
    }

    /**
     * 获取后缀（含"."），路径为空时后缀为.jpg
     */
    static String getFileSuffix(String srcImg) {

        String suffix;
        // An empty or null path yields ".jpg". A non-empty path needs a dot, because lastIndexOf
        // returns -1 otherwise and substring throws.
        if (TextUtils.isEmpty(srcImg))
            suffix = ".jpg";
        else
            suffix = srcImg.substring(srcImg.lastIndexOf("."),srcImg.length());
        return suffix;
    }

    /**
     * 判断图片大小是否大于指定大小，单位是KB；指定大小不大于0时返回true
     */
    static boolean isFileLargerThan(int maxKb, String srcImg) {
        if (maxKb > 0) {
            File file = new File(srcImg);
            // maxKb << 10 is maxKb times 1024, so 200 means more than 204800 bytes. A missing file
            // returns false.
            return file.exists() && file.length() > (maxKb << 10);
        }
        return true;
    }
}
