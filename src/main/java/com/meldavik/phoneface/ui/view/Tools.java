package com.meldavik.phoneface.ui.view;

import android.content.Context;

public class Tools {

    public static int dipToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
