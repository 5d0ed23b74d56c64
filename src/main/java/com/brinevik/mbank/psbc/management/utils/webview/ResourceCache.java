/*
 * Process-wide singleton holding the resource directory path, the cache policy and a CacheKey
 * instance. The policy starts from the encrypted preference "name_cache_policy" and can be
 * replaced in memory with setPolicy without touching the stored value.
 */
package com.brinevik.mbank.psbc.management.utils.webview;

import android.content.Context;

import com.brinevik.mbank.psbc.management.android.application.MyApplication;
import com.brinevik.mbank.psbc.management.utils.webcache.CacheKey;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.FileUtils;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ResourceCache {


  public enum CachePolicy {
    ALL,
    PART,
    READ_ONLY,
    NO
  }

  public static final String TAG = ResourceCache.class.getSimpleName();

  // 资源存放目录
  public static final String resDir = FileUtils.getRootDir(MyApplication.getInstance()) + File.separator + "res";

  // 缓存策略
  private CachePolicy policy = EncryptedPrefs.getString("name_cache_policy", "1").equals("1") ? CachePolicy.PART : CachePolicy.NO;

  private CacheKey webCache;

  private Context context;

  // 软引用相关
  private ReferenceQueue<String> referenceQueue = new ReferenceQueue<>();
  /**
   * Map from a key to a soft reference, declared together with referenceQueue.
   */
  private Map<String, SoftReference<String>> softCache = new HashMap<>();

  private ResourceCache(Context context) {
    this.context = context;
    webCache = CacheKey.getInstance("YOUR_CACHE_KEY_PLACEHOLDER_32CHR");
  }

  // 双重检查加锁的单例
  public static ResourceCache getInstance(Context context) {
    if (instance == null) {
      synchronized (ResourceCache.class) {
        if (instance == null) {
          instance = new ResourceCache(context);
        }
      }
    }
    return instance;
  }

  private static volatile ResourceCache instance = null;

  public boolean ensureResDir() {
    return FileUtils.ensureDir(resDir);
  }

  // 设置缓存策略
  public void setPolicy(CachePolicy policy) {
    this.policy = policy;
  }

  // 获取缓存策略
  public CachePolicy getPolicy() {
    return this.policy;
  }
}
