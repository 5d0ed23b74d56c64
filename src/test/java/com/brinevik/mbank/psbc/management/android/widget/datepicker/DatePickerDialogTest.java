package com.brinevik.mbank.psbc.management.android.widget.datepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.brinevik.mbank.psbc.management.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    @Test
    public void dateBeforeMinIsClampedThenConfirmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        DatePickerDialog picker = new DatePickerDialog(activity, "2020-01-10", "2020-12-31", "yyyy-MM-dd",
                webView, "birthday", "onDate", "2020-03-15");
        picker.reshow();
        assertEquals("javascript:Fw.Calendar.onShow()", shadowOf(webView).getLastLoadedUrl());

        WheelView month = (WheelView) picker.findViewById(R.id.wlvDatePickerMonth);
        WheelView day = (WheelView) picker.findViewById(R.id.wlvDatePickerDay);
        assertEquals(2, month.getCurrentItem());
        month.setCurrentItem(0);
        day.setCurrentItem(4);                        // 2020-01-05, before min
        picker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals("javascript:Fw.Calendar.onShow()", shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(9, day.getCurrentItem());        // wheels moved to the 10th

        picker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals("javascript:onDate('2020-01-10')", shadowOf(webView).getLastLoadedUrl());
    }
}
