/*
 * Decides whether a WebView request url is answered from the local cache. intercept strips the
 * query string and any leading cache or root directory prefix. It then serves the path through
 * WebCacheManager when the path names an encrypted resource, or, while the mode is OPEN, when it
 * matches the patterns. File urls are never intercepted, and a null result lets the WebView load
 * the url itself.
 */
package com.brinevik.mbank.psbc.management.utils.webcache;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.brinevik.service.StoragePaths;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

public class ResourceInterceptor {

	public static enum CacheMode {
		OPEN, CLOSE
	}

	public static final String tag = ResourceInterceptor.class.getSimpleName();

	private static volatile ResourceInterceptor instance;

	/**
	 * While patterns is null, every path counts as matching.
	 */
	private List<String> patterns = null;
	private CacheMode mode = CacheMode.OPEN;

	private ResourceInterceptor() {

	}

	public static ResourceInterceptor getInstance() {
		if (instance == null) {
			synchronized (ResourceInterceptor.class) {
				if (instance == null) {
					instance = new ResourceInterceptor();
				}
			}
		}
		return instance;
	}

	public void setMode(CacheMode mode) {
		this.mode = mode;
	}

	public WebResourceResponse intercept(String url) {
		WebResourceResponse response = null;
		String path = stripQuery(url);
		if (!url.startsWith("file")) {
			if(path.startsWith(StoragePaths.getCacheDir())) {
				path = path.replaceFirst(StoragePaths.getCacheDir(), "");
			}
			if(path.startsWith(StoragePaths.getRootDir())) {
				path = path.replaceFirst(StoragePaths.getRootDir(), "");
			}
			// Encrypted resources are served in either mode; CLOSE only turns off serving of the
			// other resources.
			if (isEncrypted(path)) {
				response = buildResponse(path);
			} else if (mode == CacheMode.OPEN) {
				if (matchesPatterns(path)) {
					response = buildResponse(path);
				}
			}
		}
		return response;
	}

	private String stripQuery(String url) {
		return url.split("\\?")[0];
	}

	private WebResourceResponse buildResponse(String path) {
		InputStream in = WebCacheManager.getInstance().getStream(path);
		if (in != null) {
			// The MIME type comes from the file extension and may be null when the extension is
			// missing or unknown.
			return new WebResourceResponse(mimeTypeOf(path.toString()), "UTF-8", in);
		}
		return null;
	}

	private boolean matchesPatterns(String url) {
		boolean result = true;
		// 没有匹配限制就是全部匹配
		if (patterns != null) {
			result = false;
			for (int i = 0; i < patterns.size(); i++) {
				// Pattern.matches must match the whole path; for example ".*\\.js" matches
				// "app/main.js" but not "app/main.js.map".
				if (Pattern.matches(patterns.get(i), url)) {
					result = true;
				}
			}
		}
		return result;
	}

	private String mimeTypeOf(String url) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap map = MimeTypeMap.getSingleton();
			String mimeType = map.getMimeTypeFromExtension(extension);
			return mimeType;
		}
		return null;
	}

	public static boolean isEncrypted(String url) {
		// For example "page.encrypt.js" matches, but "page.encrypt" does not, because a dot must
		// follow "encrypt".
		return Pattern.matches(".*\\.encrypt\\..*", url);
	}

}
