/*
 * Replaces the process-wide uncaught-exception handler and keeps the previous one. On a crash it
 * shows a toast from a helper thread and collects the app version and Build fields into a shared
 * map. It writes those fields and the stack traces to a timestamped file on external storage, then
 * waits three seconds, starts LoginActivity in a new task and kills its own process. init must be
 * called with a Context before any crash, because every step uses that context.
 */
package com.brinevik.mbank.psbc.management.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.brinevik.mbank.psbc.management.android.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 捕获未捕获的异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;//系统默认的UncaughtException处理类
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashHandler instance = new CrashHandler();//CrashHandler实例
    /**
     * This one map is reused across calls; collectDeviceInfo overwrites entries with the same key.
     */
    private Map<String, String> deviceInfo = new HashMap<>();//用来存储设备信息和异常信息
    /**
     * The pattern uses only digits and hyphens, so the formatted time can go straight into a file
     * name.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");//用于格式化日期,作为日志文件名的一部分

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the previous handler is used
        // only then, and only if one existed; in every other case the app restarts.
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast thread time to show its message before the process is
                // killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            //退出程序 重新启动App
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            // NEW_TASK is required because the stored context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Killing our own process ends the crashed state, so the LoginActivity start requested
            // above runs in a fresh process.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存
     *
     * @param ex:异常信息
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        //使用Toast来显示异常信息
        new Thread() {
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "很抱歉，程序出现异常，即将退出。", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        //收集设备信息
        collectDeviceInfo(context);
        //保存错误报告文件
        saveCrashLog(ex);
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // If the package lookup fails, the exception is swallowed and the two version keys are
            // simply left out.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the literal text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reads every declared field of Build by reflection and stores name to toString(). A field
        // whose value is null, or one that cannot be read statically, throws and is skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 保存错误信息到SD卡中、以供查看
     *
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex) {
        // The file holds "key=value" lines in HashMap order, followed by the stack traces.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // The top-level trace already ends with its "Caused by" sections; this loop then prints
        // each cause's full trace again, in order down the chain.
        Throwable cause = ex.getCause();
        //循环取出Throwable对象中的cause
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        String fileName = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // Combines the formatted time with the raw milliseconds, for example
            // "crash-<time>-<millis>.Logs", so two crashes in the same second still get different
            // names.
            fileName = "crash-" + time + "-" + timestamp + ".Logs";
            // When storage is not mounted nothing is written, yet the built file name is still
            // returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = "/sdcard/crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception ee) {
            // Any write failure makes the method return null; handleException ignores the return
            // value.
            fileName = null;
        }
        return fileName;
    }

}
