package com.brinevik.android.widget.viewflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A ViewFlow pages its children on a drag and drives the RectFlowIndicator, which sizes itself by
 * the page count.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewFlowIndicatorTest {

    private static MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }

    @Test
    public void dragSnapsToTheNextPageAndTheIndicatorFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewFlow flow = new ViewFlow(activity);
        for (int i = 0; i < 4; i++) {
            flow.addView(new View(activity));
        }
        RectFlowIndicator indicator = new RectFlowIndicator(activity, Robolectric.buildAttributeSet().build());
        flow.setFlowIndicator(indicator);
        int exactly = View.MeasureSpec.EXACTLY;
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, exactly), View.MeasureSpec.makeMeasureSpec(100, exactly));
        flow.layout(0, 0, 300, 100);
        indicator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // default width 10 and gap 4: one slot plus three steps of 14
        assertEquals(10 + 3 * 14, indicator.getMeasuredWidth());

        flow.onTouchEvent(event(MotionEvent.ACTION_DOWN, 250));
        flow.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150));
        flow.onTouchEvent(event(MotionEvent.ACTION_MOVE, 60));
        flow.onTouchEvent(event(MotionEvent.ACTION_UP, 60));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            flow.computeScroll();
        }
        assertEquals(300, flow.getScrollX());
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }
}
