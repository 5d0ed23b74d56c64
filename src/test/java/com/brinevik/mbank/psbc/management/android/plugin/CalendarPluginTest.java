package com.brinevik.mbank.psbc.management.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.widget.datepicker.WheelView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarPluginTest {
    private WebView webView;
    private CalendarPlugin plugin;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        plugin = new CalendarPlugin(activity, webView);
    }

    private String lastJs() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void dateBeforeMinIsClampedThenConfirmed() {
        plugin.showCalendarView("{\"id\":\"birthday\",\"text\":\"2020-03-15\",\"format\":\"yyyy-MM-dd\","
                + "\"min\":\"2020-01-10\",\"max\":\"2020-12-31\",\"callback\":\"onDate\"}");
        assertEquals("javascript:Fw.Calendar.onShow()", lastJs());
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView month = (WheelView) picker.findViewById(R.id.wlvDatePickerMonth);
        WheelView day = (WheelView) picker.findViewById(R.id.wlvDatePickerDay);
        assertEquals(2, month.getCurrentItem());

        month.setCurrentItem(0);
        day.setCurrentItem(4);                        // 2020-01-05, before min
        picker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals("javascript:Fw.Calendar.onShow()", lastJs());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(9, day.getCurrentItem());        // the wheels moved to min

        picker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals("javascript:onDate('2020-01-10')", lastJs());
    }

    @Test
    public void dateWithoutMinOrMaxIsConfirmed() {
        plugin.showCalendarView("{\"id\":\"birthday\",\"text\":\"2020-03-15\",\"format\":\"yyyy-MM-dd\",\"callback\":\"onDate\"}");
        assertEquals("javascript:Fw.Calendar.onShow()", lastJs());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPickerOK).performClick();
        assertEquals("javascript:onDate('2020-03-15')", lastJs());
    }

    @Test
    public void timePickerAnswersHoursAndMinutes() {
        plugin.showCalendarView("{\"id\":\"start\",\"text\":\"08:30\",\"format\":\"HH:mm\",\"callback\":\"onTime\"}");
        assertEquals("javascript:Fw.Calendar.onShow()", lastJs());
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView hour = (WheelView) picker.findViewById(R.id.wlvTimePickerHour);
        assertEquals(8, hour.getCurrentItem());
        hour.setCurrentItem(21);
        picker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals("javascript:onTime('21:30')", lastJs());

        plugin.showCalendarView("{\"id\":\"start\",\"text\":\"23:05\",\"format\":\"HH:mm\",\"callback\":\"onTime\"}");
        picker.findViewById(R.id.btnPickerCancel).performClick();
        assertEquals("javascript:Fw.Calendar.onHidden('start')", lastJs());
    }
}
