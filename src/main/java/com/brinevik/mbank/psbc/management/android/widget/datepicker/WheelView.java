package com.brinevik.mbank.psbc.management.android.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brinevik.mbank.psbc.management.android.widget.datepicker.adapter.NumericWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：上下拖动或惯性滚动选择一项，停止后对齐到最近的一项
 */
public class WheelView extends View {
    private static final int SCROLL_DURATION = 400;
    private static final int FRAME_DELAY = 16;

    private NumericWheelAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;

    private final int itemHeight;
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private int lastScrollY;

    private final FlingScroller scroller;
    private final GestureDetector gestureDetector;
    private final Handler animationHandler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private final List<WheelChangedListener> changingListeners = new LinkedList<WheelChangedListener>();
    private final List<WheelScrollListener> scrollingListeners = new LinkedList<WheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
        itemHeight = (int) (textSize * 2);
        scroller = new FlingScroller(context, new FlingScroller.FinishListener() {
            @Override
            public void onFinished() {
                animationHandler.post(finishStep);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (isScrollingPerformed) {
                    scroller.setFinished(true);
                    animationHandler.removeCallbacks(scrollStep);
                    animationHandler.removeCallbacks(finishStep);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                animationHandler.postDelayed(scrollStep, FRAME_DELAY);
                return true;
            }
        });
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) {
                return;
            }
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                animationHandler.postDelayed(this, FRAME_DELAY);
            }
        }
    };

    private final Runnable finishStep = new Runnable() {
        @Override
        public void run() {
            if (Math.abs(scrollingOffset) > 1) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.viewAdapter = adapter;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * @param animated 为true时滚动到该项，结束后通知滚动监听器
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index == currentItem && scrollingOffset == 0) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                int other = count - Math.abs(itemsToScroll);
                if (other < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? other : -other;
                }
            }
            startScrolling();
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, itemsToScroll * itemHeight + scrollingOffset, SCROLL_DURATION);
            animationHandler.postDelayed(scrollStep, FRAME_DELAY);
        } else {
            scrollingOffset = 0;
            changeItem(index);
        }
    }

    private void changeItem(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            for (WheelChangedListener listener : changingListeners) {
                listener.onWheelChanged(this, old, index);
            }
        }
        invalidate();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (WheelScrollListener listener : new LinkedList<WheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void doScroll(int delta) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        int items = scrollingOffset / itemHeight;
        int pos = currentItem - items;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else {
            pos = Math.max(0, Math.min(pos, count - 1));
        }
        scrollingOffset -= items * itemHeight;
        if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        changeItem(pos);
    }

    private void justify() {
        int distance = scrollingOffset;
        if (scrollingOffset < -itemHeight / 2) {
            distance = scrollingOffset + itemHeight;
        } else if (scrollingOffset > itemHeight / 2) {
            distance = scrollingOffset - itemHeight;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        animationHandler.postDelayed(scrollStep, FRAME_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            animationHandler.post(finishStep);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int center = getHeight() / 2;
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(viewAdapter.getItemText(index), getWidth() / 2f,
                    center + i * itemHeight + scrollingOffset + textOffset, textPaint);
        }
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }
}
