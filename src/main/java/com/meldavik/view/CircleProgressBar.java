/*
 * Draws a ring whose coloured arc shrinks as progress approaches maxProgress, with the progress
 * number centred inside. The colour and limit setters only store values. Only setProgress and
 * setProgressNotInUiThread request a redraw, so other changes show at the next draw. The paint and
 * oval are fields reused on every draw, so onDraw resets each paint setting it relies on.
 */
package com.meldavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meldavik.phoneface.ui.view.Tools;
import com.meldavik.utils.Logs;

/**
 * 圆形进度条控件
 */
public class CircleProgressBar extends View {

    private int maxProgress = 10;

    private int progress = 10;

    private int mTextColor = Color.WHITE;

    private int mCircleColor = 0xff63b8ff;

    private int mCircleRollColor = Color.parseColor("#0039ff");

    private int mCircleBgColor = Color.parseColor("#55e4eaff");

    /**
     * Set in both constructors. The oval is inset by half of this plus 2 px so the stroke is not
     * clipped at the view's edges.
     */
    private int progressStrokeWidth;

    public CircleProgressBar(Context context) {
        super(context);
        progressStrokeWidth = Tools.dipToPx(context, 3);
        Logs.i("info", "dipToPx(context, 3):" + progressStrokeWidth);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressStrokeWidth = Tools.dipToPx(context, 3);
        Logs.i("info", "dipToPx(context, 3):" + progressStrokeWidth);
    }

    RectF oval = new RectF();
    Paint paint = new Paint();

    private int mTempMaxProgress;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int radius;
        // A non-square view is drawn in a square of the shorter side at the top-left, e.g. 200x120
        // becomes 120x120.
        if (width != height) {
            radius = Math.min(width, height);
            width = height = radius;
        }

        paint.setAntiAlias(true);
        paint.setColor(mCircleBgColor);

        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(progressStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        oval.left = progressStrokeWidth / 2 + 2; // 左上角x坐标
        oval.top = progressStrokeWidth / 2 + 2; // 左上角y坐标
        oval.right = width - progressStrokeWidth / 2 - 2; // 右下角x坐标
        oval.bottom = height - progressStrokeWidth / 2 - 2; // 右下角y坐标
        paint.setColor(mCircleBgColor);
        canvas.drawArc(oval, -90, 360, true, paint); // 绘制圆弧

        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(oval, -90, 360, true, paint); // 绘制圆弧

        paint.setColor(mCircleColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The sweep is the part not yet reached. With maxProgress 10 and progress 3, integer math
        // gives 3*360/10 = 108, so 252 degrees are drawn clockwise from the top; the defaults, 10
        // of 10, draw nothing.
        canvas.drawArc(oval, -90, 360 - progress * 360 / maxProgress, false, paint); // 绘制圆弧

        paint.setStrokeWidth(getContext().getResources().getDisplayMetrics().density);
        String progressText = "" + progress;
        // Text size is a third of the side, and the baseline sits a ninth of the side below
        // centre: height 90 gives size 30 and baseline y 55. The x offset centres the measured
        // text width.
        radius = (height / 3);
        paint.setTextSize(radius);
        paint.setColor(mTextColor);
        //测量要打印的字体所占的像素宽度，为文字居中计算偏移量的
        int textWidth = (int) paint.measureText(progressText, 0, progressText.length());
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //参一是要打印的文字字符串，参二是距离控件左边的位置，参三是距离控件上方的位置
        canvas.drawText(progressText, (width / 2) - (textWidth / 2), (height / 2) + (radius / 3), paint); // 画出进度数值

        paint.setStrokeWidth(1);
        radius = (height / 4);
        String percent = "%";
        textWidth = (int) paint.measureText(percent, 0, percent.length());

        paint.setTextSize((height / 4));
        paint.setStyle(Paint.Style.FILL);

    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    public void setCircleColor(int color) {
        this.mCircleColor = color;
    }

    public void setCircleRollColor(int color) {
        this.mCircleRollColor = color;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Assigns only when the value differs from the last one passed here, which starts at 0, so a
     * first call with 0 leaves maxProgress at 10; no redraw is requested.
     */
    public void setMaxProgress(int maxProgress) {
        if (mTempMaxProgress != maxProgress) {
            mTempMaxProgress = maxProgress;
            this.maxProgress = mTempMaxProgress;
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate may be called from any thread, whereas setProgress uses invalidate, which
     * must run on the UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
