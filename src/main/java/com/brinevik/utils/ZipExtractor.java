package com.brinevik.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    /**
     * Unpacks the zip stream into destDir. Existing files are replaced only when overwrite is set.
     * Entries that would land outside destDir are refused.
     */
    public static void unzip(InputStream in, String destDir, boolean overwrite) throws IOException {
        File root = new File(destDir);
        FileUtils.ensureDir(destDir);
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            File target = new File(root, entry.getName());
            if (!target.getCanonicalPath().startsWith(rootPath)) {
                throw new IOException("zip entry outside target: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            if (target.exists() && !overwrite) {
                continue;
            }
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                int n;
                while ((n = zin.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
    }
}
