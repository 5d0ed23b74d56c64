package com.belnoro.network.imp.diskcache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A size-bounded disk cache, handing on to com.jakewharton.disklrucache.DiskLruCache. Keys match
 * [a-z0-9_-]{1,120}.
 */
public final class DiskLruCache {
    private final com.jakewharton.disklrucache.DiskLruCache delegate;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache delegate) {
        this.delegate = delegate;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /**
     * null when another edit of the key is in progress.
     */
    public Editor edit(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = delegate.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public void flush() throws IOException {
        delegate.flush();
    }

    public void close() throws IOException {
        delegate.close();
    }

    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor delegate;

        private Editor(com.jakewharton.disklrucache.DiskLruCache.Editor delegate) {
            this.delegate = delegate;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return delegate.newOutputStream(index);
        }

        public void commit() throws IOException {
            delegate.commit();
        }
    }
}
