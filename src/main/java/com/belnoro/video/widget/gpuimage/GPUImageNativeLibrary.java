/*
 * Static native entry points backed by the yuv-decoder library, which loads when the class is
 * first initialized.
 */
package com.belnoro.video.widget.gpuimage;

import android.graphics.Bitmap;

public class GPUImageNativeLibrary {

    static {
        System.loadLibrary("yuv-decoder");
    }

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

    public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);

    public static native void adjustBitmap(Bitmap bitmap);

}
