/*
 * Stores downloaded resources as files in one directory, named by the MD5 of the url followed by
 * the expected MD5 of the content. save writes the stream to a .temp file, deletes older files for
 * the same url and then renames the temp file into place. openStream hands out a file only if its
 * computed MD5 equals the expected one, and deletes it otherwise. exists and hasTempFile test for
 * the final name and the temp name, which lets ResourceDownloader tell a finished file from one
 * still being written.
 */
package com.brinevik.mbank.psbc.management.utils.webcache;

import com.brinevik.service.StoragePaths;
import com.brinevik.utils.IoUtils;
import com.brinevik.utils.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

class ResourceFileStore {

	public static final String tag = ResourceFileStore.class.getSimpleName();

	private CacheKey cipherKey;

	private String directory = "";

	public ResourceFileStore(String directory) {
		this.directory = directory;
		this.cipherKey = CacheKey.getInstance("REPLACE_WITH_CACHE_KEY");
		File file = new File(this.directory);
		if(!file.exists()) {
			file.mkdirs();
		}
	}

	public boolean exists(WebCacheResourceVo resource) {
		// For url hash H and content hash M the file is named H immediately followed by M, so new
		// content for the same url gets a new name.
		String fileName = Md5Util.md5(resource.getUrl().getBytes()) + resource.getMd5();
		String filePath = directory + File.separator + fileName;
		File file = new File(filePath);
		return file.exists();
	}
	
	public boolean hasTempFile(WebCacheResourceVo resource) {
		String fileName = Md5Util.md5(resource.getUrl().getBytes()) + resource.getMd5();
		String filePath = directory + File.separator + fileName + ".temp";
		File file = new File(filePath);
		return file.exists();
	}

	public InputStream openStream(WebCacheResourceVo resource) {
		FileInputStream in = null;
		if (exists(resource)) {
			String fileName = Md5Util.md5(resource.getUrl().getBytes()) + resource.getMd5();
			String filePath = directory + File.separator + fileName;
			File file = new File(filePath);
			try {
				String md5 = md5Of(file);
				// A mismatch, including a null hash when the file can't be read, deletes the file
				// and returns null, so the caller downloads it again.
				if(!resource.getMd5().equals(md5)) {
					file.delete();
					return null;
				}
				in = new FileInputStream(file);
			} catch (Exception e) {
			}
		}
		return in;
	}

	public void save(WebCacheResourceVo resource, InputStream in) {
		
		String url = resource.getUrl();
		// Stripping the cache directory prefix makes an absolute url under the cache location and
		// its relative form hash to the same file name.
		if(url.startsWith(StoragePaths.getCacheDir())) {
			url = url.replaceFirst(StoragePaths.getCacheDir(), "");
		}
		
		String fileName = Md5Util.md5(url.getBytes()) + resource.getMd5();
		String tempFilePath = directory + File.separator + fileName + ".temp";
		String filePath = directory + File.separator + fileName;
		
		OutputStream out = null;
		try {
			
			File tempFile = new File(tempFilePath);
			tempFile.createNewFile();
			
			// 先缓存 .temp
			byte[] buffer = new byte[1024 * 4];
			int length;
			out = new FileOutputStream(tempFile);
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.flush();
			
			// 删除其余同 md5 的文件
			deleteOldCopies(resource.getUrl());
			deleteOldCopies(url);
			
			// The rename comes only after the full copy is flushed, so the final name never points
			// at a partly written file.
			tempFile.renameTo(new File(filePath));
			
		} catch (Exception e) {
		} finally {
			// save takes ownership of the input stream and closes it in every case.
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
		
	}
	
	private void deleteOldCopies(String url) {
		String md5 = Md5Util.md5(url.getBytes());
		FilenameFilter filter = new TempFileFilter(md5, ".temp");
		File dir = new File(directory);
		if(dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles(filter);
			if(files != null) {
				for(File file : files) {
					file.delete();
				}
			}
		}
	}

	private String md5Of(File file) {
		String result = null;
		if (file.isFile()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				MessageDigest digester = MessageDigest.getInstance("MD5");
				byte[] buffer = new byte[1024 * 10];
				int length;
				// Any failure while hashing leaves result null, which openStream treats as a
				// mismatch.
				while ((length = in.read(buffer)) > 0) {
					digester.update(buffer, 0, length);
				}
				byte[] bytes = digester.digest();
				result = toHex(bytes);
				digester.reset();
			} catch (Exception e) {

			} finally {
				IoUtils.closeQuietly(in);
			}
		}
		return result;
	}

	// 十六进制下数字到字符的映射数组
	private String toHex(byte[] bytes) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		int j = bytes.length;
		char str[] = new char[j * 2];
		int k = 0;
		for (byte byte0 : bytes) { // 移位 输出字符串
			// Each byte becomes two lowercase hex characters, high nibble first; & 0xf drops sign
			// extension, so byte -1 gives "ff" and byte 0x3c gives "3c".
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		return new String(str);
	}
	
	class TempFileFilter implements FilenameFilter {

		private String prefix;
		private String suffix;
		
		public TempFileFilter(String prefix, String suffix) {
			this.prefix = prefix;
			this.suffix = suffix;
		}
		
		@Override
		public boolean accept(File dir, String filename) {
			// Matches names that start with the url hash but skips .temp files, so the temp file
			// of a download that is still running is kept.
			return filename.startsWith(prefix) && !filename.endsWith(suffix);
		}
		
	}

}
