/*
 * Shows a short-lived floating bubble above a pressed key. placePopup draws the key's label onto a
 * rounded, translucent black bitmap and adds it as a window through WindowManager, and show then
 * schedules hide to remove it 300 ms later. The window is neither focusable nor touchable, so taps
 * pass through to the keyboard underneath. The one ImageView is reused, and placePopup does
 * nothing while it is attached, so callers hide before showing a new key.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.brinevik.utils.ScreenUtils;

public class KeyPreview {
    protected Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected ImageView imageView;
    Paint paint = new Paint();
    private Handler handler;

    public KeyPreview(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        imageView = new ImageView(context);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * 绘制标签，居中
     *
     * @param label  标签
     * @param canvas Canvas
     * @param rectF  RectF
     */
    private void drawLabel(String label, Canvas canvas, RectF rectF) {
        /* 设置画笔 */
        paint.setTypeface(null);
        paint.setAntiAlias(true); // 抗锯齿
        paint.setShader(null);
        paint.setFakeBoldText(true);

        //默认大小
        float size = 80;

        paint.setTextSize(size);
        paint.setColor(Color.WHITE);
        paint.setUnderlineText(false);

        // Centres the text in rectF: x subtracts half the measured width from the centre, and the
        // baseline is the centre plus half the ascent-to-descent height minus descent; with ascent
        // -74 and descent 20 the baseline lands 47 - 20 = 27 px below the centre.
        canvas.drawText(label, ((rectF.left + rectF.right) / 2) - (paint.measureText(label) / 2), ((rectF.top + rectF.bottom) / 2) + ((paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / 2) - paint.getFontMetrics().descent, paint);
    }

    void show(final Button button) {
        placePopup(button);

        // The Handler is created on first use and is bound to the thread that calls show, which is
        // the UI thread when reached from a key click.
        if (handler == null) {
            handler = new Handler();
        }
        // Clearing pending callbacks restarts the 300 ms timer on each tap, so an earlier key's
        // timer cannot remove a newer preview early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hide();
            }
        }, 300);
    }

    /**
     * 设置位置
     *
     * @param button
     */
    void placePopup(Button button) {
        if (null != button && imageView.getParent() == null) {
            // The preview is sized from the button's height: a 100 x 120 button gives a 120 x 180
            // preview, and left = (120 - 100) / 2 = 10 shifts it so it is centred over the button.
            int width = button.getHeight();
            int height = (int) (width * 1.5);
            int left = (width - button.getWidth()) / 2;
            //获取按钮在屏幕的位置
            int[] location = new int[2];
            button.getLocationOnScreen(location);

            layoutParams.x = location[0] - left;
            // The status bar height is subtracted from the screen position, then the preview
            // height plus a 30 px gap, so the bubble sits above the key.
            layoutParams.y = location[1] - ScreenUtils.getStatusBarHeight(context) - height - 30;
            layoutParams.width = width;
            layoutParams.height = height;

            RectF rectF = new RectF(0, 0, layoutParams.width, layoutParams.height);
            //图片
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paint.setColor(0xE0000000);

            canvas.drawRoundRect(rectF, 15, 15, paint);
            drawLabel(button.getText().toString(), canvas, rectF);

            imageView.setImageBitmap(bitmap);
            //显示到窗口
            windowManager.addView(imageView, layoutParams);
        }
    }

    /**
     * 隐藏预览
     */
    void hide() {
        // Checking the parent means a repeated call does nothing, which matters because both the
        // click handler and the delayed runnable call hide.
        if (imageView.getParent() != null) {
            windowManager.removeView(imageView);
        }
    }

}
