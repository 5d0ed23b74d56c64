package com.brinevik.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads drawables for one activity and recycles their bitmaps when it is destroyed.
 */
public class BitmapDrawableLoader {

    private final Activity activity;
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public BitmapDrawableLoader(Activity activity) {
        this.activity = activity;
    }

    public Drawable loadDrawableFromFile(String path) {
        return keep(BitmapFactory.decodeFile(path));
    }

    public Drawable loadDrawableFromResource(int resId) {
        return keep(BitmapFactory.decodeResource(activity.getResources(), resId));
    }

    private Drawable keep(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        bitmaps.add(bitmap);
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    public void recycleBitmaps() {
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
