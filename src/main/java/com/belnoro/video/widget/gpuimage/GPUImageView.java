package com.belnoro.video.widget.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * The served GPUImage view with the call's extras: share mode (whole picture shown) or fill mode,
 * z-order of its surface, and frames drawn mirrored or flipped.
 */
public class GPUImageView extends jp.co.cyberagent.android.gpuimage.GPUImageView {
    private boolean shareMode;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZOrderOnTop(boolean onTop) {
        View surface = getChildAt(0);
        if (surface instanceof SurfaceView) {
            ((SurfaceView) surface).setZOrderOnTop(onTop);
        }
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
        setScaleType(shareMode ? GPUImage.ScaleType.CENTER_INSIDE : GPUImage.ScaleType.CENTER_CROP);
    }

    public boolean isShareMode() {
        return shareMode;
    }

    public void setImage(Bitmap bitmap, boolean flipHorizontal, boolean flipVertical) {
        getGPUImage().setRotation(Rotation.NORMAL, flipHorizontal, flipVertical);
        setImage(bitmap);
    }
}
