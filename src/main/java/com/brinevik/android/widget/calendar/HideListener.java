/*
 * Callback run after the calendar dialog has finished hiding.
 */
package com.brinevik.android.widget.calendar;

public interface HideListener {
    void onHidden();
}
