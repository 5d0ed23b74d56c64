package com.brinevik.universalimageloader.core.download;

import android.content.Context;

/**
 * Universal-Image-Loader's downloader (http(s), file, content, assets, drawable URIs).
 */
public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    public BaseImageDownloader(Context context) {
        super(context);
    }
}
