package com.brinevik.mbank.psbc.management;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

/** Stand-in for the GIF decoder behind android.graphics.Movie, which Robolectric lacks: the first frame, held still. */
@Implements(Movie.class)
public class ShadowMovie {

    private Bitmap frame;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        Bitmap frame = BitmapFactory.decodeStream(is);
        if (frame == null) {
            return null;
        }
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
        ((ShadowMovie) Shadow.extract(movie)).frame = frame;
        return movie;
    }

    @Implementation
    protected int width() {
        return frame.getWidth();
    }

    @Implementation
    protected int height() {
        return frame.getHeight();
    }

    @Implementation
    protected int duration() {
        return 0;
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        canvas.drawBitmap(frame, x, y, null);
    }
}
