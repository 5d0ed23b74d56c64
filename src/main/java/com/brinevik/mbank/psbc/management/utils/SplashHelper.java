/*
 * Builds the launch splash view from whatever file sits in a "splash/" cache directory.
 * createSplashView takes the first file listed there, and createViewForFile picks a view by
 * extension. png or jpg gives an ImageView loaded through the shared BitmapDrawableLoader, and mp4
 * or 3gp gives a VideoView. Anything else, including an empty or new directory, falls back to the
 * bundled splash_bg image. init must run first because it sets the static loader that the image
 * views use.
 */
package com.brinevik.mbank.psbc.management.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.utils.BitmapDrawableLoader;

import java.io.File;

/**
 * 启动图逻辑
 */
public class SplashHelper {

    /**
     * volatile lets the double-checked locking in init publish a fully built instance to other
     * threads.
     */
    private static volatile SplashHelper instance = null;
    /**
     * init replaces this loader on every call, even when the instance already exists.
     */
    private static BitmapDrawableLoader imageLoader = null;

    public interface SplashStopListener {
    }

    /**
     * A non-static inner class, so its subclasses can only be built from a SplashHelper instance,
     * as createViewForFile does.
     */
    public abstract class SplashView {
        protected SplashStopListener stopListener;

        protected Context context;
        public void setOnStopListener(SplashStopListener listener) {
            this.stopListener = listener;
        }
        public abstract void setImagePath(String path);

        public abstract void setImageResource(int resId);

        public abstract View getView();
    }

    /**
     * Suppresses the API-level lint check for ImageSplashView below.
     */
    @SuppressLint("NewApi")

    class ImageSplashView extends SplashView {
        private ImageView imageView;

        public ImageSplashView(Context context) {
            this.context = context;
            imageView = new ImageView(context);
            // MATCH_PARENT plus alignment to all four parent edges stretches the view over its
            // parent; the rules take effect only inside a RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(lp);
        }

        @Override
        public View getView() {
            return imageView;
        }

        @Override
        public void setImagePath(String path) {
            Drawable drawable = imageLoader.loadDrawableFromFile(path);
            // The drawable is set as the background, so it is stretched to the view's full size
            // rather than scaled by an image scale type.
            imageView.setBackgroundDrawable(drawable);
        }

        @Override
        public void setImageResource(int resId) {
            Drawable drawable = imageLoader.loadDrawableFromResource(resId);
            imageView.setBackgroundDrawable(drawable);
        }
    }

    class VideoSplashView extends SplashView {
        private VideoView videoView;

        public VideoSplashView(Context context) {
            this.context = context;
            videoView = new VideoView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(lp);
        }

        @Override
        public View getView() {
            return videoView;
        }

        @Override
        public void setImagePath(String path) {
            // The path is treated as a video file; nothing here starts playback.
            videoView.setVideoPath(path);
        }

        @Override
        public void setImageResource(int resId) {
            String uri = "android.resource://" + context.getPackageName() + "/" + resId;
            videoView.setVideoURI(Uri.parse(uri));
        }

    }

    private SplashHelper() {

    }

    public static SplashHelper init(BitmapDrawableLoader imageHelper) {
        imageLoader = imageHelper;
        if (instance == null) {
            synchronized (SplashHelper.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null)
                    instance = new SplashHelper();
            }
        }
        return instance;
    }

    public SplashView createSplashView(Context context) {
        String path = "";
        String dirPath = getSplashDir(context);
        File file = new File(dirPath);
        if (!file.exists()) {
            // On first run the directory is created and path stays empty, which leads to the
            // default image.
            file.mkdirs();
        } else if (file.isDirectory()) {
            // listFiles gives no ordering guarantee, so when several files exist the one chosen is
            // whichever is listed first.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                path = files[0].getAbsolutePath();
            }
        }
        return createViewForFile(context, path);
    }

    private SplashView createViewForFile(Context context, String path) {
        SplashView view = null;
        // The extension is whatever follows the last dot anywhere in the path. For "" lastIndexOf
        // gives -1 and ext is "", which takes the default branch; ".../a.MP4" gives "mp4" and a
        // video view.
        String ext = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (ext.equals("png") || ext.equals("jpg")) {
            view = new ImageSplashView(context);
            view.setImagePath(path);
        } else if (ext.equals("mp4") || ext.equals("3gp")) {
            view = new VideoSplashView(context);
            view.setImagePath(path);
        } else {
            view = new ImageSplashView(context);
            view.setImageResource(R.drawable.splash_bg);
        }
        return view;
    }

    private String getSplashDir(Context context) {
        String state = "";
        try {
            // If reading the state throws NullPointerException, state stays "" and the internal
            // cache directory is used.
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {

        }
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // When external storage is mounted, the app's external cache is used; otherwise path
            // stays null and the internal cache is chosen below.
            path = context.getExternalCacheDir() + "/" + "splash/";
        }
        if (path == null) {
            path = context.getCacheDir() + "/" + "splash/";
        }
        return path;
    }
}
