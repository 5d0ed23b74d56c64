/*
 * Streams a packaged asset through native code in the yt_safe library. The constructor gets a
 * handle from native open and keeps it in filePeer, and every read passes that handle to native
 * readByte or readBytes. close hands the handle to native close at most once, guarded by closeLock
 * and the closed flag. finalize calls close when a stream is collected without being closed.
 */
package com.brinevik.safe.io;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 该类必须和 YTSafe 同时使用 简化版的资源加密类
 */
public class AssetFileInputStream extends InputStream {

    /**
     * File指针
     */
    private long filePeer = 0;

    /**
     * Guards the check-and-set of closed, so concurrent close calls cannot both reach native
     * close.
     */
    private final Object closeLock = new Object();

    /**
     * 是否关闭
     */
    private volatile boolean closed = false;

    static {
        System.loadLibrary("yt_safe");
    }

    /**
     * @throws FileNotFoundException
     */
    public AssetFileInputStream(Context _context, String path)
            throws IOException {
        super();
        synchronized (AssetFileInputStream.class) {
            // Locking on the class serializes native open across all instances, not only this one.
            filePeer = open(_context, path);
        }
    }

    private synchronized native long open(Context _context, String fileName)
            throws FileNotFoundException;

    private synchronized native void close(long filePeer) throws IOException;

    @Override
    public int read() throws IOException {
        return readByte(filePeer);
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Fills the whole array, the same as read(b, 0, b.length).
        return readBytes(filePeer, b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return readBytes(filePeer, b, off, len);
    }

    private native int readByte(long filePeer) throws IOException;

    private native int readBytes(long filePeer, byte[] b, int off, int len)
            throws IOException;

    @Override
    public void close() throws IOException {
        synchronized (closeLock) {
            if (closed) {
                return;
            }
            // The flag is set inside the lock but native close runs outside it. A second caller
            // therefore returns early even while the first is still closing.
            closed = true;
        }
        close(filePeer);
    }

    @Override
    protected void finalize() throws IOException {
        try {
            // close is idempotent, so finalizing a stream that was already closed does nothing
            // more.
            close();
        } finally {
            try {
                super.finalize();
            } catch (Throwable t) {
                // Any Throwable from Object.finalize is wrapped in an unchecked AssertionError,
                // because this method only declares IOException.
                throw new AssertionError(t);
            }
        }
    }

}
