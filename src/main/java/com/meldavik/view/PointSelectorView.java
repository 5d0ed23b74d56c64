/*
 * Keeps a row of inflated point views and marks one as selected, tracking its index so the
 * previous point can be cleared.
 */
package com.meldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meldavik.live.R;

/**
 * 点选择器控件
 */
public class PointSelectorView extends LinearLayout {

    private int mCurrentPosition = -1;

    public PointSelectorView(Context context) {
        super(context);
    }

    public PointSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int count) {
        // A count below 1 is ignored and keeps the existing points. Otherwise the selection index
        // is reset, because every new point starts unselected.
        if (count < 1) return;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            addView(createPointView());
        }
        mCurrentPosition = -1;
    }

    public void select(int position) {
        // Negative positions and reselecting the current point do nothing; an index of -1 means no
        // point is selected yet.
        if (position < 0 || mCurrentPosition == position) {
            return;
        }
        if (mCurrentPosition > -1) {
            getChildAt(mCurrentPosition).setSelected(false);
        }
        getChildAt(position).setSelected(true);
        mCurrentPosition = position;
    }

    private View createPointView() {
        return View.inflate(getContext(), R.layout.item_point, null);
    }
}
