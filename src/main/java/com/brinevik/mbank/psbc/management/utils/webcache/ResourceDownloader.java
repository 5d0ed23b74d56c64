/*
 * Fetches web resources over HTTP into a ResourceFileStore, either on demand through openStream or
 * from a queue drained by the worker runnable. openStream first tries the stored file. If a temp
 * file shows that a download is under way, it retries under the lock. Otherwise it drops the
 * resource from the queue, fetches it, saves it and reopens it from the store, so the stream it
 * returns has passed the store's MD5 check. download and the locked retry share one lock, so that
 * read waits for a running download to finish writing.
 */
package com.brinevik.mbank.psbc.management.utils.webcache;

import com.brinevik.log.Logger;
import com.brinevik.service.StoragePaths;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class ResourceDownloader {

	public static final String tag = ResourceDownloader.class.getSimpleName();

	private volatile boolean running = true;
	private Lock lock = new ReentrantLock();
	private Queue<WebCacheResourceVo> queue = new LinkedList<WebCacheResourceVo>();
	private ResourceFileStore store;

	/**
	 * Takes at most one queued resource per pass and sleeps 100 ms between passes until running is
	 * cleared; an interrupt only cuts the current sleep short.
	 */
	private Runnable worker = new Runnable() {
		@Override
		public void run() {
			while (running) {
				WebCacheResourceVo resource = pollNext();
				if (resource != null) {
					download(resource);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}
			}
		}
	};

	public ResourceDownloader(ResourceFileStore store) {
		this.store = store;
	}

	protected WebCacheResourceVo pollNext() {
		synchronized (queue) {
			if (queue == null) {
				return null;
			} else {
				return queue.poll();
			}
		}
	}

	protected WebCacheResourceVo removeMatching(WebCacheResourceVo resource) {
		return removeByUrl(resource.getUrl());
	}

	/**
	 * If several queued entries share the url, the last one found is removed, so each call takes
	 * out only one entry.
	 */
	protected WebCacheResourceVo removeByUrl(String url) {
		WebCacheResourceVo temp = null;
		synchronized (queue) {
			if (queue != null && queue.size() != 0) {
				for (WebCacheResourceVo x : queue) {
					if (x.getUrl().equals(url)) {
						temp = x;
					}
				}
				if (temp != null) {
					queue.remove(temp);
				}
			}
		}
		return temp;
	}

	public InputStream openStream(WebCacheResourceVo resource) {
		InputStream in = store.openStream(resource);

		if (in == null && store.hasTempFile(resource)) {
			lock.lock();
			in = store.openStream(resource);
			lock.unlock();
		}

		// 资源文件缓存或者临时文件缓存下载失败
		if (in == null) {
			removeMatching(resource);
			String url = resource.getUrl();
			// Relative resource urls are resolved against the cache location before fetching; urls
			// starting with http are used as given.
			if (!resource.getUrl().startsWith("http")) {
				url = StoragePaths.resolveCachePath(resource.getUrl());
			}
			in = fetch(url);
			if (in != null) {
				store.save(resource, in);
				in = store.openStream(resource);
			}
		}

		return in;
	}

	/**
	 * 缓存下载，将文件和Md5信息保存至缓存文件夹中
	 */
	private void download(WebCacheResourceVo resource) {
		// Resources that already have a final file or a temp file are skipped, which avoids
		// downloading the same file twice.
		if (!store.exists(resource) && !store.hasTempFile(resource)) {
			Logger.debug(tag,
					"downloadResource [%s][%s] 缓存下载" + resource.getUrl() + "=" + resource.getMd5());
			lock.lock();
			String url = resource.getUrl();
			if (!resource.getUrl().startsWith("http")) {
				url = StoragePaths.resolveCachePath(resource.getUrl());
			}
			InputStream in = fetch(url);
			if (in != null) {
				store.save(resource, in);
			}
			lock.unlock();
		}
	}

	private InputStream fetch(String url) {
		InputStream in = null;
		try {
			URL conn = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) conn.openConnection();
			// Connect and read timeouts are 5 seconds each; a non-200 response and any exception
			// both give null.
			urlConnection.setConnectTimeout(5 * 1000);
			urlConnection.setReadTimeout(5 * 1000);
			if (urlConnection.getResponseCode() == 200) {
				in = urlConnection.getInputStream();
			}
		} catch (Exception e) {

		}
		return in;
	}

}
