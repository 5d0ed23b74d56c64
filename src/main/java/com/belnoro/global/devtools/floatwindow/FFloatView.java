package com.belnoro.global.devtools.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view floating over other apps (needs the overlay permission). It follows the finger, and each
 * touch event is also handed to the dispatcher listener.
 */
public class FFloatView {
    private final WindowManager windowManager;
    private final FrameLayout container;
    private final WindowManager.LayoutParams params;
    private OnTouchEventDispatcherListener dispatcherListener;
    private boolean added;
    private float lastX;
    private float lastY;

    public FFloatView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        container = new FrameLayout(context);
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE && added) {
                    params.x += (int) (event.getRawX() - lastX);
                    params.y += (int) (event.getRawY() - lastY);
                    windowManager.updateViewLayout(container, params);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (dispatcherListener != null) {
                    dispatcherListener.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * true adds the view to the window, false removes it.
     */
    public void addToWindow(boolean show) {
        if (show && !added) {
            windowManager.addView(container, params);
            added = true;
        } else if (!show && added) {
            windowManager.removeView(container);
            added = false;
        }
    }

    public void setOnTouchEventDispatcherListener(OnTouchEventDispatcherListener listener) {
        dispatcherListener = listener;
    }

    public void removeTouchListener() {
        dispatcherListener = null;
    }

    public interface OnTouchEventDispatcherListener {
        void onTouchEvent(MotionEvent event);
    }
}
