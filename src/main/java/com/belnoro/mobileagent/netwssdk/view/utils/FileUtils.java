/*
 * Appends timestamped log lines to logger.txt in an "egoo" folder under external storage, creating
 * the folder when it is absent. Any exception from creating, opening or writing is printed rather
 * than thrown.
 */
package com.belnoro.mobileagent.netwssdk.view.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    static String path = Environment.getExternalStorageDirectory() + File.separator + "egoo";

    public static void WriteStringToFile(String message) {
        try {
            File file_path = new File(path);
            if (!file_path.exists()) {
                file_path.mkdirs();
            }
            File file = new File(file_path, "logger.txt");
            // 以追加方式打开日志文件
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(fileWriter);
            try {
            // Each entry starts with a line break, so entries sit on separate lines and the file
            // begins with an empty line.
            bw.newLine();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            bw.write(formatter.format(curDate) + " : " + message);
            } finally {
            // Closing the buffered writer flushes the entry; the finally block closes both writers
            // even when formatting or writing throws.
            bw.close();
            fileWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
