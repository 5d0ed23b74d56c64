package com.brinevik.mbank.psbc.management.utils.webcache;

import java.io.File;

/**
 * 缓存日志文件：init指定日志文件路径并确保其目录存在
 */
public class CacheLog {
	private static String logPath;

	public static void init(String path) {
		logPath = path;
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}
}
