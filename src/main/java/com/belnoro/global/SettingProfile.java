/*
 * Keeps the app's chat, HTTP, storage and recording settings in one lazily created instance, with
 * defaults set by the field initializers. init reads a properties asset on a pooled background
 * thread and passes each value through a setter that enforces a range or non-empty rule. Most
 * setters silently keep the old value when a value is rejected, while setWsUrl, setHttpBaseUrl and
 * setFileServer throw and end the load. Code that reads settings before the task finishes sees the
 * defaults. setImMode later switches the WebSocket URL between the loaded chat and IM URLs, under
 * the same lock that init holds.
 */
package com.belnoro.global;

import android.content.Context;
import android.support.annotation.Keep;

import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevSDCardTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.devtools.tools.DevThreadTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

@Keep
public final class SettingProfile {
    /**
     * Log tag used by setImUrl and the init task.
     */
    private static final String TAG = "SettingProfile";

    /**
     * Private so the holder below creates the only instance.
     */
    private SettingProfile() {
    }

    /**
     * The JVM initializes this holder when getInstance first touches it. Class initialization runs
     * once even with concurrent callers, so exactly one instance exists without explicit locking.
     */
    private static class InstanceHolder {
        private static final SettingProfile instance = new SettingProfile();
    }

    public static SettingProfile getInstance() {
        return InstanceHolder.instance;
    }

    /* 配置相关 * start */
    /**
     * 从多媒体选择图片组件返回的最大图片数量
     */
    private int maxPhotoPickCount = 9;
    /**
     * 录音从按下到抬起的最小时间(单位ms)
     */
    private long minAudioRecordTime = 1000;

    /**文件存储路径*/
    private String filePath = DevSDCardTool.getSDCardPathSeparator() + "BASE-VER";
   /**日志存储路径*/
    private String logSavePath = DevSDCardTool.getSDCardPathSeparator() + "BASE-VER-LOG";


    /**
     * 录音从按下到抬起的最小时间(单位ms)
     */
    public long getMinAudioRecordTime() {
        // Not synchronized, like most getters here. Only the URL and mode accessors share the lock
        // that init holds, so another thread has no guarantee of seeing a value loaded by init.
        return minAudioRecordTime;
    }

    /**
     * Values below 1000 ms are dropped; e.g. MIN_AUDIO_RECORD_TIME=500 leaves the minimum at 1000.
     */
    private void setMinAudioRecordTime(long minAudioRecordTime) {
        if (!DevObjectTool.isEmpty(minAudioRecordTime) && minAudioRecordTime >= 1000) {
            this.minAudioRecordTime = minAudioRecordTime;
        }
    }

    /**
     * Current WebSocket address returned by getWsUrl. init writes it from CHAT_URL, and setImMode
     * copies it from imUrl or chatUrl.
     */
    private String wsUrl = "";
    /**
     * CHAT_URL from the last load; setImMode(false) copies it into wsUrl. It stays empty until
     * init gets past the wsUrl update.
     */
    private String chatUrl = "";
    private String imUrl = "";
    /**
     * Checked by init so that, once IM mode is on, a reload does not overwrite wsUrl with the chat
     * URL.
     */
    private boolean isImMode = false;


    /**
     * WEBSOCKET自动连接时间(单位：毫秒)
     */
    private long wsAutoReconnectTime = 2000;       // 连接不上时的重连时间
    public long getWsAutoReconnectTime() {
        return wsAutoReconnectTime;
    }
    /**
     * Delays under 2000 ms are ignored, so the default is also the floor; e.g. 1500 keeps 2000.
     */
    private void setWsAutoReconnectTime(long wsAutoReconnectTime) {
        if (!DevObjectTool.isEmpty(wsAutoReconnectTime) && wsAutoReconnectTime >= 2000) {
            this.wsAutoReconnectTime = wsAutoReconnectTime;
        }
    }

    /**
     * WEBSOCKET读取超时时间(单位：毫秒)
     */
    private long wsReadTimeOut = 10000;
    public long getWsReadTimeOut() {
        return wsReadTimeOut;
    }
    /**
     * Read timeouts under 1000 ms are ignored and the previous value stays. The write and connect
     * setters below apply the same floor.
     */
    private void setWsReadTimeOut(long wsReadTimeOut) {
        if (!DevObjectTool.isEmpty(wsReadTimeOut) && wsReadTimeOut >= 1000) {
            this.wsReadTimeOut = wsReadTimeOut;
        }
    }

    /**
     * WEBSOCKET写超时时间(单位：毫秒)
     */
    private long wsWriteTimeOut = 10000;
    public long getWsWriteTimeOut() {
        return wsWriteTimeOut;
    }
    private void setWsWriteTimeOut(long wsWriteTimeOut) {
        if (!DevObjectTool.isEmpty(wsWriteTimeOut) && wsWriteTimeOut >= 1000) {
            this.wsWriteTimeOut = wsWriteTimeOut;
        }
    }
    /**
     * WEBSOCKET连接超时时间(单位：毫秒)
     */
    private long wsConnectTimeOut = 10000;
    public long getWsConnectTimeOut() {
        return wsConnectTimeOut;
    }
    private void setWsConnectTimeOut(long wsConnectTimeOut) {
        if (!DevObjectTool.isEmpty(wsConnectTimeOut) && wsConnectTimeOut >= 1000) {
            this.wsConnectTimeOut = wsConnectTimeOut;
        }
    }

    /**
     * WEBSOCKET心跳包发送间隔(单位：毫秒)
     */
    private long wsPingSpace = 2000;
    public long getWsPingSpace() {
        return wsPingSpace;
    }
    /**
     * Accepts only 1000 to 4000 ms inclusive; e.g. CHAT_PING_SPACE=5000 is ignored and the
     * interval stays 2000.
     */
    private void setWsPingSpace(long wsPingSpace) {
        if (!DevObjectTool.isEmpty(wsPingSpace) && wsPingSpace >= 1000 && wsPingSpace<=4000) {
            this.wsPingSpace = wsPingSpace;
        }
    }


    /**
     * 当WEBSOCKET连接后，是否自动发送之前发送失败的消息
     */
    private boolean wsAutoSendFailedMsgWhenWsOpen = true;
    public boolean isWsAutoSendFailedMsgWhenWsOpen() {
        return wsAutoSendFailedMsgWhenWsOpen;
    }
    /**
     * Stored without a check. Boolean.parseBoolean in init yields false for any text other than
     * "true" (ignoring case), so a misspelled value turns the option off.
     */
    private void setWsAutoSendFailedMsgWhenWsOpen(boolean wsAutoSendFailedMsgWhenWsOpen) {
        this.wsAutoSendFailedMsgWhenWsOpen = wsAutoSendFailedMsgWhenWsOpen;
    }
    /**
     * HTTPS SSLSocketFactory配置项
     */
    private SSLSocketFactory wsSslSocketFactory;
    public SSLSocketFactory getWsSslSocketFactory() {
        return wsSslSocketFactory;
    }
    /**
     * Public, unlike most setters. init never sets the WebSocket TLS fields, so they stay null
     * until a caller installs them here.
     */
    public void setWsSslSocketFactory(SSLSocketFactory wsSslSocketFactory) {
        if (!DevObjectTool.isEmpty(wsSslSocketFactory)) {
            this.wsSslSocketFactory = wsSslSocketFactory;
        }
    }

    /**
     * HTTPS CA证书配置项
     */
    private X509TrustManager wsX509TrustManager;
    public X509TrustManager getWsX509TrustManager() {
        return wsX509TrustManager;
    }
    /**
     * Each of the three WebSocket TLS settings is set on its own, so a caller must set every one
     * it needs.
     */
    public void setWsX509TrustManager(X509TrustManager wsX509TrustManager) {
        if (!DevObjectTool.isEmpty(wsX509TrustManager)) {
            this.wsX509TrustManager = wsX509TrustManager;
        }
    }
    /**
     * HTTPS 主机名校验配置项
     */
    private HostnameVerifier wsHostnameVerifier;
    public HostnameVerifier getWsHostnameVerifier() {
        return wsHostnameVerifier;
    }
    public void setWsHostnameVerifier(HostnameVerifier wsHostnameVerifier) {
        if (!DevObjectTool.isEmpty(wsHostnameVerifier)) {
            this.wsHostnameVerifier = wsHostnameVerifier;
        }
    }

    /**
     * WEBSOCKET消息发送超时时间（单位：毫秒）
     */
    private long wsSendTimeOut = 10000;
    public long getWsSendTimeOut() {
        return wsSendTimeOut;
    }
    private void setWsSendTimeOut(long wsSendTimeOut) {
        // Checks only the 1000 ms floor, without the isEmpty test its siblings use.
        if (wsSendTimeOut >= 1000) {
            this.wsSendTimeOut = wsSendTimeOut;
        }
    }

    /**
     * WEBSOCKET是否自动重连
     */
    private boolean wsAutoReconnect = true;
    public boolean isWsAutoReconnect() {
        return wsAutoReconnect;
    }
    private void setWsAutoReconnect(boolean wsAutoReconnect) {
        if (!DevObjectTool.isEmpty(wsAutoReconnect)) {
            this.wsAutoReconnect = wsAutoReconnect;
        }
    }

    /**
     * HTTP服务器根地址
     */
    private String httpBaseUrl = "";
    public String getHttpBaseUrl() {
        return httpBaseUrl;
    }
    /**
     * Throws instead of keeping the old value. In init, an explicitly empty HTTP_URL therefore
     * ends the load, and FILE_URL and every later key keep their previous values.
     */
    private void setHttpBaseUrl(String httpBaseUrl) {
        if (DevStringTool.isEmpty(httpBaseUrl)) {
            throw new NullPointerException("HTTP BASE URL CAN'T BE EMPTY");
        }
        this.httpBaseUrl = httpBaseUrl;
    }

    /**
     * HTTP读取超时时间(单位：毫秒)
     */
    private long httpReadTimeOut = 10000;
    public long getHttpReadTimeOut() {
        return httpReadTimeOut;
    }
    private void setHttpReadTimeOut(long httpReadTimeOut) {
        if (!DevObjectTool.isEmpty(httpReadTimeOut) && httpReadTimeOut >= 1000) {
            this.httpReadTimeOut = httpReadTimeOut;
        }
    }

    /**
     * HTTP写超时时间(单位：毫秒)
     */
    private long httpWriteTimeOut = 10000;
    public long getHttpWriteTimeOut() {
        return httpWriteTimeOut;
    }
    private void setHttpWriteTimeOut(long httpWriteTimeOut) {
        if (!DevObjectTool.isEmpty(httpWriteTimeOut) && httpWriteTimeOut >= 1000) {
            this.httpWriteTimeOut = httpWriteTimeOut;
        }
    }
    /**
     * HTTP连接超时时间(单位：毫秒)
     */
    private long httpConnectTimeOut = 10000;
    public long getHttpConnectTimeOut() {
        return httpConnectTimeOut;
    }
    private void setHttpConnectTimeOut(long httpConnectTimeOut) {
        if (!DevObjectTool.isEmpty(httpConnectTimeOut) && httpConnectTimeOut >= 1000) {
            this.httpConnectTimeOut = httpConnectTimeOut;
        }
    }

    /**
     * HTTPS SSLSocketFactory配置项
     */
    private SSLSocketFactory httpSslSocketFactory;
    public SSLSocketFactory getHttpSslSocketFactory() {
        return httpSslSocketFactory;
    }
    /**
     * Same rules as the WebSocket TLS setters: public and never called by init, so the HTTP TLS
     * settings stay null until a caller sets them.
     */
    public void setHttpSslSocketFactory(SSLSocketFactory httpSslSocketFactory) {
        if (!DevObjectTool.isEmpty(httpSslSocketFactory)) {
            this.httpSslSocketFactory = httpSslSocketFactory;
        }
    }

    /**
     * HTTPS CA证书配置项
     */
    private X509TrustManager httpX509TrustManager;
    public X509TrustManager getHttpX509TrustManager() {
        return httpX509TrustManager;
    }
    public void setHttpX509TrustManager(X509TrustManager httpX509TrustManager) {
        if (!DevObjectTool.isEmpty(httpX509TrustManager)) {
            this.httpX509TrustManager = httpX509TrustManager;
        }
    }
    /**
     * HTTPS 主机名校验配置项
     */
    private HostnameVerifier httpHostnameVerifier;
    public HostnameVerifier getHttpHostnameVerifier() {
        return httpHostnameVerifier;
    }
    public void setHttpHostnameVerifier(HostnameVerifier httpHostnameVerifier) {
        if (!DevObjectTool.isEmpty(httpHostnameVerifier)) {
            this.httpHostnameVerifier = httpHostnameVerifier;
        }
    }

    /**
     * 业务服务器根地址 (ID card and face calls)
     */
    private String businessServer = "http://203.0.113.10:8180";
    /**
     * There is no setter; only init replaces this value, from BUSINESS_URL, falling back to the
     * current value.
     */
    public String getBusinessServer() {
        return businessServer;
    }

    /**
     * 上传文件服务器根地址
     */
    private String fileServer = "";
    public String getFileServer() {
        return fileServer;
    }
    /**
     * Needs a non-empty value ending in File.separator. For example, a value ending in "files"
     * rather than "files/" throws IllegalArgumentException, and in init that skips BUSINESS_URL
     * and every later key.
     */
    private void setFileServer(String fileServer) {
        if (DevStringTool.isEmpty(fileServer)) {
            throw new NullPointerException("FILE SERVER CAN'T BE EMPTY");
        }
        if (!fileServer.endsWith(File.separator)) {
            throw new IllegalArgumentException("fileServer must end with '/'");
        }
        this.fileServer = fileServer;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * An empty value keeps the current path; init always passes the SD card prefix plus a folder
     * name.
     */
    private void setFilePath(String filePath) {
        if(!DevStringTool.isEmpty(filePath)){
            this.filePath = filePath;
        }
    }

    public String getLogSavePath() {
        return logSavePath;
    }

    private void setLogSavePath(String logSavePath) {
        if (!DevStringTool.isEmpty(logSavePath)) {
            this.logSavePath = logSavePath;
        }
    }

    /**
     * 最大允许选择图片的数量
     */
    public int getMaxPhotoPickCount() {
        return maxPhotoPickCount;
    }
    private void setMaxPhotoPickCount(int maxPhotoPickCount) {
        // Accepts 0 to 9 inclusive; e.g. MAX_PHOTO_PICK_COUNT=12 is ignored and the count stays at
        // its previous value, 9 by default.
        if (!DevObjectTool.isEmpty(maxPhotoPickCount) && maxPhotoPickCount >= 0 && maxPhotoPickCount <= 9) {
            this.maxPhotoPickCount = maxPhotoPickCount;
        }
    }
    /**
     * 获取WEBSOCKET URL地址
     */
    public synchronized String getWsUrl() {
        // Synchronized on the instance, the same lock the init task holds, so a caller waits while
        // a load is running.
        return wsUrl;
    }
    /**
     * 设置WEBSOCKET URL地址
     */
    public synchronized void setWsUrl(String wsUrl) {
            // An empty URL throws before the field changes, so a non-empty wsUrl is never replaced
            // by an empty one.
            if (DevStringTool.isEmpty(wsUrl)) {
                throw new NullPointerException("WS URL CAN'T BE EMPTY");
            }
            this.wsUrl = wsUrl;
    }

    /**
     * 获取IM URL地址
     */
    public synchronized String getImUrl() {
        return imUrl;
    }

    /**
     * 设置IM URL地址
     */
    public synchronized void setImUrl(String imUrl) {
        // Unlike setWsUrl, an empty IM URL is only logged and still stored. A later
        // setImMode(true) will then throw when it passes that empty value to setWsUrl.
        if (DevStringTool.isEmpty(imUrl)) {
            DevLoggerTool.dTag(TAG,"imUrl URL IS EMPTY");
        }
        this.imUrl = imUrl;
    }


    /**
     * 获取是否为IM模式
     */
    public synchronized boolean isImMode() {
        return isImMode;
    }
    /**
     * 设置当前客户端是否为IM模式
     */
    public synchronized void setImMode(boolean isImMode) {
        // The flag is stored after the URL switch. If setWsUrl throws on an empty URL, both the
        // mode and wsUrl keep their old values. chatUrl is filled only by init.
        if(isImMode) {
            setWsUrl(imUrl);
        }else {
            setWsUrl(chatUrl);
        }
        this.isImMode = isImMode;
    }

    /**
     * webrtc配置项
     */
    private String webrtcUrl = "";
    public String getWebrtcUrl() {
        return webrtcUrl;
    }
    public void setWebrtcUrl(String webrtcUrl) {
        // No validation; init stores VIDEO_URL or its default unchanged.
        this.webrtcUrl = webrtcUrl;
    }

    /**
     * 最大音频录制时长
     */
    private int maxAudioRecordDuration = 60;

    /**
     * 最大音频录制时长
     */
    public int getMaxAudioRecordDuration() {
        return maxAudioRecordDuration;
    }

    private void setMaxAudioRecordDuration(int maxAudioRecordDuration) {
         // No range check, unlike the other record limits, so zero or negative values from the
         // file are kept.
         this.maxAudioRecordDuration = maxAudioRecordDuration;
    }


    /**
     * 最大视频录制时长
     */
    private int maxVideoRecordDuration = 15*1000;

    /**
     * 最大视频录制时长
     */
    public int getMaxVideoRecordDuration() {
        return maxVideoRecordDuration;
    }

    private void setMaxVideoRecordDuration(int maxVideoRecordDuration) {
        // Also unchecked; the default 15*1000 equals the 15000 fallback that init uses.
        this.maxVideoRecordDuration = maxVideoRecordDuration;
    }

    /**
     * 视频显示模式
     */
    private int videoViewMode = 1;
    public int getVideoViewMode(){ return videoViewMode;}
    public void setVideoViewMode(int mode){
        // Public and unchecked; init stores any integer read from VIDEO_VIEW_MODE.
        videoViewMode = mode;
    }
    /* 配置相关 * end */

    public void init(final Context context, final String fileName) {
        // Loads on a pooled thread, so init returns before any setting changes. Calling it again
        // reloads the file and reapplies every key.
        DevThreadTool.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Holds the instance lock for the whole load, so the synchronized URL and mode
                // accessors block until it ends.
                synchronized (SettingProfile.this) {
                InputStream stream = null;
                try {
                    // A missing asset throws here, before any setting changes.
                    stream = context.getApplicationContext().getAssets().open(fileName);
                    final Properties properties = new Properties();
                    properties.load(stream);
                    // Each folder name is appended to the SD card prefix; e.g.
                    // FILE_SAVE_FOLDER=DATA gives that prefix followed by DATA.
                    setFilePath(DevSDCardTool.getSDCardPathSeparator()+
                            properties.getProperty("FILE_SAVE_FOLDER", "BASE-VER"));
                    setLogSavePath(DevSDCardTool.getSDCardPathSeparator()+
                            properties.getProperty("LOG_SAVE_FOLDER", "BASE-VER-LOG"));
                    final String loadedChatUrl = properties.getProperty("CHAT_URL", "");
                    // wsUrl takes CHAT_URL only while IM mode is off. An empty CHAT_URL is always
                    // passed on, so setWsUrl throws and the load stops with only the two paths
                    // applied.
                    if (DevStringTool.isEmpty(loadedChatUrl) || !isImMode) {
                        setWsUrl(loadedChatUrl);
                    }
                    // Saved after the wsUrl step so that a later setImMode(false) can switch back
                    // to it.
                    chatUrl = loadedChatUrl;
                    setImUrl(properties.getProperty("IM_URL", ""));
                    setWebrtcUrl(properties.getProperty("VIDEO_URL","wss://video.example/rtc" ));
                    setHttpBaseUrl(properties.getProperty("HTTP_URL", "http://203.0.113.10:8080/"));
                    setFileServer(properties.getProperty("FILE_URL", "https://files.example/filesrv/"));
                    // Falls back to the current value, so a missing key keeps the built-in
                    // address.
                    businessServer = properties.getProperty("BUSINESS_URL", businessServer);
                    setWsAutoReconnect(Boolean.parseBoolean(properties.getProperty("CHAT_AUTO_RE-CONN", "true")));
                    // Each parse throws NumberFormatException on non-numeric text. That ends the
                    // load and leaves this key and every later one at its previous value.
                    setWsAutoReconnectTime(Long.parseLong(properties.getProperty("CHAT_AUTO_RE-CONN_TIME", "2000")));
                    setWsReadTimeOut(Long.parseLong(properties.getProperty("CHAT_READ_TIMEOUT", "10000")));
                    setWsWriteTimeOut(Long.parseLong(properties.getProperty("CHAT_WRITE_TIMEOUT", "10000")));
                    setWsConnectTimeOut(Long.parseLong(properties.getProperty("CHAT_CONN_TIMEOUT", "10000")));
                    setWsPingSpace(Long.parseLong(properties.getProperty("CHAT_PING_SPACE", "2000")));
                    setWsAutoSendFailedMsgWhenWsOpen(Boolean.parseBoolean(properties.getProperty("CHAT_AUTO_SEND_FAILED_MSG_WHEN_CONN", "true")));
                    setWsSendTimeOut(Long.parseLong(properties.getProperty("CHAT_SEND_TIMEOUT", "10000")));
                    setHttpReadTimeOut(Long.parseLong(properties.getProperty("HTTP_READ_TIMEOUT", "10000")));
                    setHttpWriteTimeOut(Long.parseLong(properties.getProperty("HTTP_WRITE_TIMEOUT", "10000")));
                    setHttpConnectTimeOut(Long.parseLong(properties.getProperty("HTTP_CONN_TIMEOUT", "10000")));
                    setMaxPhotoPickCount(Integer.parseInt(properties.getProperty("MAX_PHOTO_PICK_COUNT", "9")));
                    setMinAudioRecordTime(Long.parseLong(properties.getProperty("MIN_AUDIO_RECORD_TIME", "1000")));
                    setMaxAudioRecordDuration(Integer.parseInt(properties.getProperty("MAX_AUDIO_RECORD_TIME", "60")));
                    setMaxVideoRecordDuration(Integer.parseInt(properties.getProperty("MAX_VIDEO_RECORD_TIME", "15000")));
                    setVideoViewMode(Integer.parseInt(properties.getProperty("VIDEO_VIEW_MODE", "1")));

                } catch (Exception ex) {
                    // Catches every failure, from a missing asset to a rejected URL or a bad
                    // number. Settings applied before the failure stay in place.
                    DevLoggerTool.eTag(TAG, "Loading_config exception", ex);
                } finally {
                    // Closes the stream whether loading finished or stopped early; a close error
                    // is only logged.
                    if (DevObjectTool.isNotEmpty(stream)) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            DevLoggerTool.eTag(TAG, "stream_close exception", e);
                        }
                    }
                }
                }
            }
        });

    }

    public void init(final Context context) {
        // Same background load, using the default asset name.
        init(context, "egoo_profile.properties");
    }
}
