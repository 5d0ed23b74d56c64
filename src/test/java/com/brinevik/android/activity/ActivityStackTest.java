package com.brinevik.android.activity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
    @Test
    public void removeFinishesTheActivityAndDropsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ActivityStack.getInstance().push(activity);
        ActivityStack.getInstance().remove(activity);
        assertTrue(activity.isFinishing());
        assertFalse(ActivityStack.getInstance().activities.contains(activity));
    }
}
