package com.brinevik.utils.image;

import java.io.File;

/**
 * 压缩回调类
 */
public interface CompressCallback {
    /**
     * 开始
     */
    void onStart();
    /**
     * 成功，返回压缩后的File对象
     */
    void onSuccess(File zipFile);
    /**
     * 失败
     */
    void onError(Throwable e);
}
