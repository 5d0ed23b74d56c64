/*
 * Sets up process-wide services at application start: attachBaseContext installs MultiDex, then
 * onCreate initializes YTSafe and runs initServices in a fixed order. That order registers the
 * request and response crypto hooks, initializes the encrypted database and clears web-cache data
 * once per app version, and configures the image loader and its cache directory. It then starts
 * the Baidu map SDK, location, push messaging, the developer tools and the settings profile.
 */
package com.brinevik.mbank.psbc.management.android.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.belnoro.global.SettingProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.veltalio.mobile.push.MessageMananger;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.core.CoreInitializer;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.database.DatabaseConfig;
import com.brinevik.mbank.psbc.management.android.database.DatabaseManager;
import com.brinevik.mbank.psbc.management.android.database.DatabaseSchema;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.CrashHandler;
import com.brinevik.mbank.psbc.management.utils.location.LocationHelper;
import com.brinevik.mbank.psbc.management.utils.webcache.ResourceInterceptor;
import com.brinevik.mbank.psbc.management.utils.webcache.WebCacheDao;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.safe.YTSafe;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.Decryptor;
import com.brinevik.service.http.DecryptingClient;
import com.brinevik.service.http.HttpManager;
import com.brinevik.service.http.JsonCallback;
import com.brinevik.universalimageloader.core.DisplayImageOptions;
import com.brinevik.universalimageloader.core.ImageLoader;
import com.brinevik.universalimageloader.core.ImageLoaderConfiguration;
import com.brinevik.universalimageloader.core.assist.ImageScaleType;
import com.brinevik.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brinevik.userlog.UserLogHelper;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.EncryptedPrefs;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends YTBaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // YTSafe gets true only on Android 8.0 (API 26) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            YTSafe.init(context, true);
        } else {
            YTSafe.init(context, false);
        }

        initServices();
    }

    /**
     * 初始化所有服务功能
     */
    private void initServices() {
        CrashHandler.getInstance().init(context);

        CoreInitializer.init();

        // 用户日志采集开关
        UserLogHelper.setEnabled(false);

        ResourceInterceptor.getInstance().setMode(ResourceInterceptor.CacheMode.OPEN);

        // 注册加密/解密回调接口
        registerCryptoCallbacks();

        // Must run before anything asks DatabaseManager for a database, because
        // getWritableDatabase throws IllegalStateException until init has been called.
        initDatabase();

        AppConfig.initUrls();

        initImageLoader();

        CrashHandler.getInstance().init(getApplicationContext());

        SDKInitializer.initialize(this);

        // 初始化启动定位
        LocationHelper.getInstance(MyApplication.this).start();

        disableHiddenApiWarning();

        MessageMananger.getInstance().init(this);
        MessageMananger.setDebugMode(false);

        // 客服SDK: activity tracking and the egoo_profile.properties settings
        DevToolsManager.init(this);
        SettingProfile.getInstance().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here loads the secondary dex files before onCreate runs, so classes
        // kept in them can be used during setup.
        MultiDex.install(this); // 解决加载本地代码Dex过多问题
    }

    /**
     * 注册加密/解密回调接口
     * - 加密接口用于网络请求时加密参数
     * - 解密接口用于解密响应报文
     */
    private void registerCryptoCallbacks() {
        // 设置加密回调
        ApiClient.setParamEncryptor(new HttpManager.ParamEncryptor() {
            @Override
            public String encrypt(String plainText, String key) {
                // The request encryptor always uses the application context.
                return CryptoUtil.encrypt(context, plainText, key);
            }
        });

        // 设置解密回调
        JsonCallback.setDecryptor(new Decryptor() {
            // JsonCallback and DecryptingClient get identical decrypt hooks, each delegating to
            // CryptoUtil.decrypt with the same context and the caller's key.
            @Override
            public String decrypt(String data, String key) {
                return CryptoUtil.decrypt(context, data, key);
            }
        });

        // 设置解密回调
        DecryptingClient.setDecryptor(new Decryptor() {
            @Override
            public String decrypt(String data, String key) {
                return CryptoUtil.decrypt(context, data, key);
            }
        });
    }

    /**
     * 采用SQLCipher进行数据库加密
     */
    private void initDatabase() {
        // The builder keeps the application context. Version and name come from DatabaseSchema (1
        // and YTMBank.db) instead of the builder defaults, while the password keeps its builder
        // default.
        DatabaseConfig.Builder builder = new DatabaseConfig.Builder(context);
        builder.setVersion(DatabaseSchema.dbVersion);
        builder.setName(DatabaseSchema.dbName);
        builder.setSchemaSql(DatabaseSchema.buildCreateSql());
        DatabaseConfig dbConfig = builder.build();

        // Init DatabaseManger
        DatabaseManager.getInstance().init(dbConfig);

        // 每个版本首次启动时清空缓存数据
        boolean cleaned = EncryptedPrefs.getBoolean("APP_DB_CLEAN" + DeviceHelper.getAppVersionName(context), false);
        // The key carries the version name, e.g. APP_DB_CLEAN2.1.0. The first launch of version
        // 2.1.0 reads false, clears the web cache data and stores true, so later launches of that
        // version skip this and the next version starts with a new key.
        if (!cleaned) {
            WebCacheDao.clearResources();
            WebCacheDao.clearVersion();
            EncryptedPrefs.putBoolean("APP_DB_CLEAN" + DeviceHelper.getAppVersionName(context), true);
        }
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        // All displays fall back to default_icon while loading, for an empty URI and on failure.
        // RGB_565 decodes with 2 bytes per pixel instead of the 4 of ARGB_8888.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.default_icon);
        optionsBuilder.showImageForEmptyUri(R.drawable.default_icon);
        optionsBuilder.showImageOnFail(R.drawable.default_icon);
        optionsBuilder.resetViewBeforeLoading(false);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        // Sizes are in bytes: 512 * 1024 = 524,288 (512 KB) in memory and 50 * 1024 * 1024 =
        // 52,428,800 (50 MB) on disk. The disk cache holds at most 1000 files, each named by the
        // MD5 of its URI.
        configBuilder.memoryCacheSize(512 * 1024);
        configBuilder.diskCacheSize(50 * 1024 * 1024);
        configBuilder.diskCacheFileCount(1000);
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        configBuilder.imageDownloader(new BaseImageDownloader(context));
        configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
        ImageLoader.getInstance().init(configBuilder.build());

        String cachePath = null;
        // cachePath gets an images subdirectory of the cache directory when that directory exists
        // or mkdir creates it; otherwise it gets the cache directory itself.
        File appDir = StorageUtils.getCacheDirectory(context, true);
        File f = new File(appDir, "images");//添加二级目录
        if (f.exists() || f.mkdir()) {//判断是否存在此目录
            cachePath = f.getAbsolutePath();
        } else {
            cachePath = appDir.getAbsolutePath();
        }
        ImageLoader.cachePath = cachePath;
    }

    /**
     * 禁用非SDK接口警告
     */
    private void disableHiddenApiWarning() {
        // More than Android P apps will receive warning dialog that using non-sdk apis.
        if (Build.VERSION.SDK_INT >= 28) {
            // Below API 28 the method does nothing. The two blocks have separate try statements,
            // so a failure in the first is printed and the second still runs.
            try {
                Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
                Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                Class<?> cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                // currentActivityThread is static, so invoke(null) returns the process's
                // ActivityThread. Its mHiddenApiWarningShown field is then set to true, which
                // marks the warning as already shown.
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
