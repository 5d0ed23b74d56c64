package com.brinevik.utils.download;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Frame animation of the download dialog: shows the given images in turn.
 */
public class DownloadLoadingView extends ImageView {

    private static final int FRAME_DURATION = 80;

    private int[] imageIds;

    public DownloadLoadingView(Context context) {
        super(context);
    }

    public DownloadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageIds(int[] imageIds) {
        this.imageIds = imageIds;
    }

    /**
     * Starts the loop; posted to the view's thread, since the dialog calls it from a worker.
     */
    public void startAnim() {
        post(new Runnable() {
            @Override
            public void run() {
                if (imageIds == null || imageIds.length == 0) {
                    return;
                }
                AnimationDrawable animation = new AnimationDrawable();
                for (int id : imageIds) {
                    animation.addFrame(getResources().getDrawable(id), FRAME_DURATION);
                }
                animation.setOneShot(false);
                setImageDrawable(animation);
                animation.start();
            }
        });
    }
}
