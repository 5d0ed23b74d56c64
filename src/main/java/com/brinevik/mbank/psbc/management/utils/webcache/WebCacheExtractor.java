/*
 * Unpacks a zip archive from the app's assets into a destination directory, giving each file a
 * content-addressed name. unzipAsset opens the asset and hands the stream to unzipStream.
 * unzipStream writes each file entry into a shared staging directory while computing its MD5. It
 * then renames the staged file into the destination under a name built from two hashes, formatted
 * by toHex.
 */
package com.brinevik.mbank.psbc.management.utils.webcache;

import android.content.Context;

import com.brinevik.mbank.psbc.management.android.application.MyApplication;
import com.brinevik.utils.FileUtils;
import com.brinevik.utils.IoUtils;
import com.brinevik.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WebCacheExtractor {

  /**
   * Staging directory under the app's files directory. Every entry is written here first and then
   * moved, so two extractions running at once would share it.
   */
  public static final String tempDir = MyApplication.getInstance().getFilesDir() + File.separator + "webcachetemp";

  /**
   * Returns false if any step throws, including a missing asset or a corrupt archive. Files
   * already moved before the failure stay in the destination. The asset stream is closed in every
   * case, and overwrite is always true from here.
   */
  public static boolean unzipAsset(Context context, String assetPath, String destDirectory) {
    boolean ret = true;
    com.brinevik.safe.io.AssetFileInputStream assetFileInputStream = null;
    try {
      assetFileInputStream = new com.brinevik.safe.io.AssetFileInputStream(context, assetPath);
      unzipStream(assetFileInputStream, destDirectory, true);
    } catch (Exception e) {
      ret = false;
    } finally {
      IoUtils.closeQuietly(assetFileInputStream);
    }
    return ret;
  }

  /**
   * A null stream does nothing. With overwrite false, an entry whose flattened staging file
   * already exists is skipped, and getNextEntry discards its unread bytes.
   */
  private static void unzipStream(InputStream inputStream, String destDirectory, boolean overwrite) throws Exception {
    if (inputStream != null) {
      File tempDirFile = new File(tempDir);
      if (!tempDirFile.exists()) {
        tempDirFile.mkdirs();
      }

      ZipInputStream zipIn = new ZipInputStream(inputStream);
      ZipEntry entry = zipIn.getNextEntry();

      byte[] buffer=new byte[10240];
      CacheLog.init(MyApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "psbc_log.txt");

      while (entry != null) {
        if (!entry.isDirectory()) {
          // entries are flattened into the temp directory
          String fileName = entry.getName().replace("/", "_");

          File file = new File(tempDir + File.separator + fileName);
          if (overwrite || !file.exists()) {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");

            if (file.exists() && file.isFile()) {
              file.delete();
            }
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            try {

            int length = 0;
            // The digest and the file receive the same chunk, so the hash matches the bytes on
            // disk.
            while ((length = zipIn.read(buffer)) > 0) {
              msgDigest.update(buffer, 0, length);
                fos.write(buffer, 0, length);
            }

            fos.flush();
            } finally {
            fos.close();
            }
            // target name: hash of the entry path followed by the MD5 of the content
            String url = (File.separator
                    + entry.getName());
            // Example: the entry "js/app.js" is staged as "js_app.js". Its final name is
            // Md5Util.md5 of the bytes of "/js/app.js", followed by the 32 hex characters of the
            // content digest.
            fileName = Md5Util.md5(url.getBytes()) + toHex(msgDigest.digest());
            file.renameTo(new File(destDirectory + File.separator + fileName));
            msgDigest.reset();
          }
        }
        entry = zipIn.getNextEntry();
      }

      zipIn.close();
      FileUtils.ensureDir(tempDirFile.getAbsolutePath());
    }
  }

  /**
   * Each byte becomes exactly two lowercase hex digits, zero-padded, so 0x0a gives "0a" and 0xff
   * gives "ff". A 16-byte MD5 therefore yields 32 characters.
   */
  private static String toHex(byte[] bytes) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      int val = bytes[i] & 0xff;
      if (val < 0x10) {
        sb.append("0");
      }
      sb.append(Integer.toHexString(val));
    }
    return sb.toString();
  }
}
