package com.belnoro.network.imp.diskcache;

import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevSDCardTool;
import com.belnoro.global.devtools.tools.DevSignaturesTool;

import java.io.File;
import java.io.OutputStream;

/**
 * Records which local file holds a remote file: key md5(remote name), value the local path, in
 * the app's external files folder (50 MB).
 */
public final class DiskLruCacheUtil {
    private static final long CACHE_SIZE = 1024 * 1024 * 50;

    private DiskLruCacheUtil() {
    }

    public static synchronized void put(String remoteName, String localPath) {
        DiskLruCache cache = null;
        try {
            cache = DiskLruCache.open(new File(DevSDCardTool.getExternalFilesDir()), 1, 1, CACHE_SIZE);
            DiskLruCache.Editor editor = cache.edit(DevSignaturesTool.md5(remoteName));
            if (editor == null) return;
            OutputStream outputStream = editor.newOutputStream(0);
            outputStream.write(localPath.getBytes());
            outputStream.close();
            editor.commit();
            cache.flush();
        } catch (Exception e) {
            DevLoggerTool.eTag("DiskLruCacheUtil", e);
        } finally {
            if (cache != null) {
                try {
                    cache.close();
                } catch (Exception e) {
                    DevLoggerTool.eTag("DiskLruCacheUtil", e);
                }
            }
        }
    }
}
