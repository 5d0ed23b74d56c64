/*
 * Keeps the local web-resource cache in step with a package on the server. init unpacks a bundled
 * asset into the resource directory once per version code. start fetches a version string and
 * repeats every ten minutes on the main looper. When the version differs from the stored one, a
 * background thread downloads and unzips the package, loads its R.info list of url=md5 lines into
 * the resource table and records the new version. getStream looks a url up in that table and lets
 * ResourceDownloader supply a verified file stream, downloading the file if needed.
 */
package com.brinevik.mbank.psbc.management.utils.webcache;

import android.os.Handler;
import android.os.Looper;

import com.brinevik.http.AsyncResponseHandler;
import com.brinevik.mbank.psbc.management.android.application.MyApplication;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.ZipExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WebCacheManager {

	public static final String tag = WebCacheManager.class.getSimpleName();
	
	/**
	 * These paths are computed when the class loads, so the application instance must exist before
	 * WebCacheManager is first used.
	 */
	public static final String rinfoTempDir = MyApplication.getInstance().getFilesDir()
			+ File.separator + "rinfotemp";
	public static final String resDir = MyApplication.getInstance().getFilesDir()
			+ File.separator + "res";

	private volatile static WebCacheManager instance = null;

	private int refreshInterval = 10 * 60 * 1000;
	private ResourceFileStore store;
	private ResourceDownloader resourceCache;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The task posts itself again after each run, so after start it keeps fetching the version
	 * every refreshInterval (600,000 ms).
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			fetchVersion();
			handler.postDelayed(this, refreshInterval);
		}
	};

	private WebCacheManager() {
		store = new ResourceFileStore(resDir);
		resourceCache = new ResourceDownloader(store);
	}

	public static WebCacheManager getInstance() {
		if (instance == null) {
			synchronized (WebCacheManager.class) {
				if (instance == null) {
					instance = new WebCacheManager();
				}
			}
		}
		return instance;
	}

	public void init(String assetName, String versionCode) {
		boolean isInit = EncryptedPrefs.getBoolean("WEBCACHE_INIT" + versionCode, false);
		if(!isInit) {
			boolean result = WebCacheExtractor.unzipAsset(MyApplication.getInstance(), assetName, resDir);
			// The flag stores the unzip result, so a failed unzip is tried again on the next init
			// with the same version code.
			EncryptedPrefs.putBoolean("WEBCACHE_INIT" + versionCode, result);
		}
	}
	
	public void start() {
		fetchVersion();
		handler.postDelayed(refreshTask, refreshInterval);
	}

	private void fetchVersion() {
		ApiClient.get(StoragePaths.resolveCachePath("R.version"), null, new AsyncResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				checkVersion(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

		});
	}

	private void downloadPackage(final String newVersion) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = StoragePaths.resolveCachePath("R.zip");
				InputStream in = null;
				try {
					in = new URL(url).openConnection().getInputStream();
					ZipExtractor.unzip(in, rinfoTempDir, true);
					in.close();
					
					File file = new File(rinfoTempDir + File.separator + "R.info");
					if(file.exists()) {
						in = new FileInputStream(file);
						byte[] bytes = new byte[(int) file.length()];
						in.read(bytes);
						in.close();
						String strTemp = new String(bytes);
						// Each line is expected in the form url=md5.
						String[] entries = strTemp.split("\n");
						
						boolean result = importEntries(entries);
						if(result) {
							// The version is recorded only after the index is saved, so a failed
							// import keeps the old version and the next check tries again.
							WebCacheDao.saveVersion(new WebCacheVersionVo(newVersion, 0));
						}
						file.delete();
					}
					
				} catch (Exception e) {
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}).start();
	}

	private void checkVersion(String newVerion) {
		WebCacheVersionVo version = WebCacheDao.loadVersion();
		// Any difference in the version string, not only a newer one, starts a download; with no
		// stored version it always downloads.
		if(version == null || !version.getVersion().equals(newVerion)) {
			downloadPackage(newVerion);
		}
	}

	private boolean importEntries(String[] lines) {
		boolean result = true;
		if (lines != null) {
			List<WebCacheResourceVo> list = new ArrayList<WebCacheResourceVo>();
			for (int i = 0; i < lines.length; i++) {
				String[] entries = lines[i].split("=");
				// Lines without exactly one '=' are skipped: "a/b.js=9f0c" is kept, while "a=b=c",
				// "a=" and blank lines are dropped.
				if (entries != null && entries.length == 2) {
					list.add(new WebCacheResourceVo(entries[0], entries[1]));
				}
			}
			result = WebCacheDao.saveResources(list);
		}
		return result;
	}
	
	public InputStream getStream(String url) {
		InputStream in = null;
		// Urls missing from the index give null, so the interceptor lets the WebView fetch them
		// normally.
		WebCacheResourceVo resource = WebCacheDao.loadResource(url);
		if (resource != null) {
			in = resourceCache.openStream(resource);
		}
		return in;
	}

}
