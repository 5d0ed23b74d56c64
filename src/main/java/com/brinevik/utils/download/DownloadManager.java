/*
 * Downloads a file over HTTP to external storage on a worker thread, shows a progress dialog while
 * it runs, and then opens the system installer on the result. The worker thread never touches
 * views. It posts numbered messages (0 done, 1 progress, 2 exception, 3 HTTP error) to a Handler,
 * which updates the LoadingDialog and notifies the activity if it implements DownloadCallback or
 * ProgressListener. The worker writes apkPath before posting, and the handler later reads it to
 * install, delete or schedule a reminder. A completed download also sets a five-minute alarm that
 * broadcasts the file path to DownloadReceiver.
 */
package com.brinevik.utils.download;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.brinevik.log.Logger;
import com.brinevik.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private Activity activity;
    private LoadingDialog dialog;
    private String apkPath;
    /**
     * One shared instance. Its handler stays bound to the looper of the thread that first created
     * it, even when later calls pass a different activity.
     */
    private static DownloadManager instance;

    public DownloadManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the shared instance after swapping in the caller's activity, so dialogs, toasts and
     * callbacks always go to the most recent caller.
     */
    public static DownloadManager getInstance(Activity activity) {
        if (DownloadManager.instance == null) {
            DownloadManager.instance = new DownloadManager(activity);
        }
        DownloadManager.instance.activity = activity;
        return DownloadManager.instance;
    }

    /**
     * Shows the dialog first, then starts the download thread; the dialog field must be set before
     * any handler message arrives.
     */
    public void download(final String downloadHttpPath, final String apkName) {
        dialog = LoadingDialog.showLoading(activity, downloadHttpPath);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                // Gives the worker thread its own looper, which is quit and run at the end of
                // run().
                Looper.prepare();
                HttpURLConnection conn = null;
                InputStream contentStream = null;
                OutputStream os = null;
                try {
                    // The name is joined to the external storage root, so "app.apk" becomes
                    // "<storage root>/app.apk".
                    apkPath = android.os.Environment.getExternalStorageDirectory() + File.separator
                            + apkName;
                    File file = new File(apkPath);
                    // Any earlier file with the same name is removed, so the new download never
                    // appends to stale bytes.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    URL url = new URL(downloadHttpPath);
                    conn = (HttpURLConnection) url.openConnection();
                    int responseCode = conn.getResponseCode();
                    // Only codes above 400 count as HTTP errors here; the handler shows the
                    // failure title without deleting the empty file just created.
                    if (responseCode > 400) {
                        // error
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                        return;
                    }
                    // 获取文件大小
                    int fileLength = conn.getContentLength();
                    // 创建输入流
                    contentStream = conn.getInputStream();

                    int len = 0;
                    int total = 0;
                    int progress = 0;
                    int cacheProgress = 0;
                    byte[] bs = new byte[1024 * 4];
                    os = new FileOutputStream(apkPath);
                    Logger.debug("DOWNLOAD_11", "fileLength:" + fileLength);
                    // A negative content length means the size is unknown; the loop then runs
                    // until read() returns -1.
                    while (fileLength < 0 || total < fileLength) {
                        len = contentStream.read(bs);
                        if (len == -1 && fileLength < 0) {
                            break;
                        }
                        // 记录已经读取数据的总和
                        total += len;
                        // 写入到文件中
                        os.write(bs, 0, len);
                        // 计算当前进度
                        progress = fileLength > 0 ? (int) (((float) total / fileLength) * 100) : 0;
                        // 如果进度与之前进度相等，则不更新，避免更新太频繁造成界面卡顿
                        if (progress != cacheProgress) {
                            // Progress is posted only when the whole percentage changes. For
                            // example, 2048 of 8192 bytes gives 25, and further reads stay silent
                            // until 26. With an unknown size, progress stays 0 and no progress
                            // message is sent.
                            Message message = new Message();
                            message.what = 1;
                            message.arg1 = progress;
                            handler.sendMessage(message);
                            // 保存当前进度
                            cacheProgress = progress;
                        }
                    }

                    // Completion is posted before the streams are closed; the finally block closes
                    // them again and ignores any errors.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);

                    contentStream.close();
                    os.close();
                } catch (final Exception e) {
                    // Any exception during setup, connection or copying ends up here, and the
                    // handler then deletes the partial file.
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                } finally {
                    try {
                        if (contentStream != null) {
                            contentStream.close();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception ignored) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // quit() runs before loop(), so loop() returns at once and the thread ends.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built this DownloadManager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 0 has no break: after the success toast and title, control falls into the
                // case 4 steps, which set 100%, schedule the reminder and install.
                case 0:
                    // 下载完成
                    Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
                    dialog.setTitleText("下载成功");
                case 4:
                    // The dialog is updated only while the activity is not finishing, so a closed
                    // screen's dialog is left alone.
                    if (dialog != null && !activity.isFinishing()) {
                        dialog.setProgress(100);
                        if (activity instanceof DownloadCallback) {
                            ((DownloadCallback) activity).onDownloadComplete();
                        }
                    }

                    // 添加提醒，5分钟后提醒安装
                    scheduleReminder(1000L * 60 * 5);

                    // 安装
                    try {
                        // If no app can handle the install intent, the user sees a toast, and
                        // onInstallStarted is still called.
                        Intent intent = ApkIntents.createInstallIntent(activity, apkPath);
                        activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        ToastUtils.show(activity, "未安装应用程序");
                    }
                    if (activity instanceof DownloadCallback) {
                        ((DownloadCallback) activity).onInstallStarted();
                    }
                    break;
                // arg1 carries the percentage computed on the worker thread.
                case 1:
                    // 更新进度条
                    int progress = msg.arg1;
                    if (dialog != null && !activity.isFinishing()) {
                        dialog.setProgress(progress);
                    }
                    if (activity instanceof ProgressListener) {
                        ProgressListener listener = (ProgressListener) activity;
                        listener.onProgress(progress);
                    }
                    break;
                // Removes the partial file so a failed download leaves nothing at apkPath.
                case 2:
                    // 下载失败
                    File file = new File(apkPath);
                    if (file.exists()) {
                        file.delete();
                    }

                    if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                        dialog.setTitleText("下载失败");
                    }
                    if (activity instanceof DownloadCallback) {
                        ((DownloadCallback) activity).onDownloadFailed();
                    }
                    break;
                case 3:
                    // http 错误
                    if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                        dialog.setTitleText("下载失败");
                    }
                    if (activity instanceof DownloadCallback) {
                        ((DownloadCallback) activity).onDownloadFailed();
                    }
                    break;
            }
        }

    };

    /**
     * 安装apk
     */
    private void installApk(String path) {
        activity.startActivity(ApkIntents.createInstallIntent(activity, path));
    }

    /**
     * Sets a one-shot alarm on the elapsed-since-boot clock that wakes the device. For example,
     * 300000 ms fires five minutes after the call.
     */
    private void scheduleReminder(long delayMs) {
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        android.content.Intent intent = new android.content.Intent(activity, DownloadReceiver.class);

        intent.putExtra("file", apkPath);
        // Request code 0 and flags 0: a later reminder for an equal intent reuses this
        // PendingIntent, and set() replaces the alarm already pending for it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);

        // 在此alarm 以后触发
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMs, pendingIntent);
    }

    /**
     * 下载完成后回调下载Activity 提供給调用者使用
     */
    public interface DownloadCallback {

        /**
         * 当调用系统安装后回调
         */
        void onInstallStarted();

        /**
         * 当下载完成后回调
         */
        void onDownloadComplete();

        /**
         * 当下载失败时回调
         */
        void onDownloadFailed();
    }

    /**
     * Receives each whole-percent change, on the handler's thread.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }
}
