/*
 * Draws a bitmap onto its own surface, choosing a layout for each frame: a crop-to-fill path that
 * first applies the frame's rotation, or a letterboxed fit-center path used when the signal
 * manager reports the media type "desktop". Each draw locks the holder's canvas, builds a Matrix
 * for scale and offset, draws and posts the canvas. When the surface is created, a one-pixel black
 * bitmap goes through the same path so the view starts out black.
 */
package com.belnoro.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.video.provider.RtcSignalManager;

public class BitmapRender extends SurfaceView implements SurfaceHolder.Callback {

    private Bitmap renderBitmap;
    /**
     * Largest fraction of the rotated frame's width or height that drawRotated may crop away; past
     * that the crop is clamped and the rest of the canvas stays black.
     */
    private float zoomThreshold = 0.6666667f;

    private Paint paint;
    private Rect srcRect, dstRect;

    private boolean rotateEnabled = true;// 是否支持自由旋转

    public BitmapRender(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        srcRect = new Rect();
        dstRect = new Rect();

        // Registering the callback is what makes surfaceCreated fire and paint the first black
        // frame.
        getHolder().addCallback(this);
    }

    public BitmapRender(Context context) {
        this(context, null);
    }

    public void renderFrame(Bitmap bitmap, int rotation) {
        System.out.println("Current Thread is "+Thread.currentThread().getName()+" : "+Thread.currentThread().getId());
        // Null or recycled bitmaps are dropped quietly, so callers need not check first.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        //根据是否支持旋转适应屏幕
        if (rotateEnabled && !RtcSignalManager.getInstance().getMediaType().equals("desktop")) {
            //支持旋转，则完全填充绘制，需要剪裁视频
            drawRotated(rotation, bitmap);
        } else {
            //默认绘制显示
            drawFitCenter(bitmap);
        }
    }

    /**
     * 绘制填充中心
     *
     * @param bitmap
     */
    private void drawFitCenter(Bitmap bitmap) {
        Canvas canvas = null;
        try {
            // 绘制显示
            canvas = getHolder().lockCanvas();

            // lockCanvas gives null while no surface is available; the frame is then skipped, not
            // queued.
            if (!DevObjectTool.isNotEmpty(canvas)) {
                return;
            }
            // 重置Canvas(只有这样才能绘制透明背景)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Matrix matrix = new Matrix();

            float viewWidth = canvas.getWidth();
            float viewHeight = canvas.getHeight();
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            float scale = 1f;

            // A relatively wider view fits the bitmap to its height and centers it horizontally;
            // otherwise it fits to width and centers vertically. E.g. a 1920x1080 view with a
            // 640x480 bitmap gives scale 2.25, a 1440-wide image and a 240 px left offset.
            if (viewWidth / viewHeight >= bitmapWidth / bitmapHeight) {
                scale = viewHeight / bitmapHeight;

                matrix.postScale(scale, scale);
                matrix.postTranslate((viewWidth - scale * bitmapWidth) / 2f, 0);
            } else {
                scale = viewWidth / bitmapWidth;

                matrix.postScale(scale, scale);
                matrix.postTranslate(0, (viewHeight - scale * bitmapHeight) / 2f);
            }

            canvas.drawBitmap(bitmap, matrix, paint);
            getHolder().unlockCanvasAndPost(canvas);
            canvas = null;
        } catch (Exception e) {
            DevLoggerTool.eTag("BitmapRender", e);
            // Posting on failure releases the locked surface so later frames can lock it; canvas
            // is nulled after a normal post so this never posts twice.
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
    private void drawRotated(int rotation, Bitmap bitmap) {
        float fx = 0, fy = 0;

        Canvas canvas = null;
        try {
            // 绘制显示
            canvas = getHolder().lockCanvas();
            if (!DevObjectTool.isNotEmpty(canvas)) {
                return;
            }
            Matrix matrix = new Matrix();

            int canvasW = canvas.getWidth();
            int canvasH = canvas.getHeight();
            int bitmapW = bitmap.getWidth();
            int bitmapH = bitmap.getHeight();

            if (rotation != 0) {
                // Rotating about the center, then shifting by half the width-height difference,
                // brings the rotated image's top-left back to the origin; for 90 or 270 the sizes
                // are swapped. E.g. 640x480 at 90 is shifted by (-80, 80) and treated as 480x640.
                matrix.postRotate(rotation, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
                if (rotation == 90 || rotation == 270) {
                    matrix.postTranslate((bitmapH - bitmapW) * 0.5f, (bitmapW - bitmapH) * 0.5f);
                    bitmapW = bitmap.getHeight();
                    bitmapH = bitmap.getWidth();
                }
            }

            float scale = 1;
            // The overflowing side is trimmed equally at both ends. E.g. a 1080x1920 canvas and a
            // 480x640 frame: 921600 > 691200, 120 columns are trimmed, scale = 1080/360 = 3 and fx
            // = -180.
            if (canvasH * bitmapW > canvasW * bitmapH) {
                float newBitmapW = bitmapW - (float) canvasW * bitmapH / canvasH;
                // Clamped case: a 100x1000 canvas with a 300x300 frame would trim 270 > 200, so
                // 200 is trimmed, scale = 1, fx = -100 and fy = (1000 - 300) / 2 = 350.
                if (newBitmapW > bitmapW * zoomThreshold) {
                    newBitmapW = bitmapW * zoomThreshold;
                    fy = (canvasH - canvasW * bitmapH / (bitmapW - newBitmapW)) / 2;
                }
                fx = -newBitmapW * canvasW / (2 * (bitmapW - newBitmapW));
                scale = canvasW * 1.0f / (bitmapW - newBitmapW);
            } else {
                // Mirror of the branch above for a frame relatively taller than the canvas: rows
                // are trimmed and a clamped frame is centered horizontally.
                float newBitmapH = bitmapH - (float) canvasH * bitmapW / canvasW;
                if (newBitmapH > bitmapH * zoomThreshold) {
                    newBitmapH = bitmapH * zoomThreshold;
                    fx = (canvasW - canvasH * bitmapW / (bitmapH - newBitmapH)) / 2;
                }
                fy = -newBitmapH * canvasH / (2 * (bitmapH - newBitmapH));
                scale = canvasH * 1.0f / (bitmapH - newBitmapH);
            }

            matrix.postScale(scale, scale);
            matrix.postTranslate(fx, fy);
            // The black fill shows through as the letterbox bars.
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmap, matrix, paint);
            getHolder().unlockCanvasAndPost(canvas);
            canvas = null;
        } catch (Exception e) {
            DevLoggerTool.eTag("BitmapRender", e);
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 定义黑屏帧显示
     */
    public void showBlackFrame() {
        // 显示黑屏
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.parseColor("#000000"));
        renderFrame(bitmap, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 主动回收Bitmap
        if(DevObjectTool.isNotEmpty(renderBitmap)){
            renderBitmap.recycle();
            renderBitmap = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Paints black as soon as the surface exists, unless renderBitmap is set.
        if (renderBitmap == null) {
            showBlackFrame();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(DevObjectTool.isNotEmpty(renderBitmap)){
            renderBitmap.recycle();
            renderBitmap = null;
        }
    }
}
