package com.meldavik.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CustomUtil {

    /**
     * 读取授权文件中以 key 开头的一行，如 "LicenseTime 2025-01-01"；没有时返回 null
     */
    public static String getLicenseTimeString(InputStream lic, String key) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(lic, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().startsWith(key)) {
                    return line.trim();
                }
            }
            return null;
        } finally {
            reader.close();
        }
    }
}
