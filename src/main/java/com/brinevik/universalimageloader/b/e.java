package com.brinevik.universalimageloader.b;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Cache folders of the image loader.
 */
public class e {

    /**
     * The app's cache folder, on external storage when preferExternal and it is usable.
     */
    public static File a(Context context, boolean preferExternal) {
        return StorageUtils.getCacheDirectory(context, preferExternal);
    }
}
