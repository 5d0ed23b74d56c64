package com.belnoro.global.devtools.tools;

import android.content.Context;

/**
 * Size conversion.
 */
public final class DevSizeTool {
    private DevSizeTool() {
    }

    public static int dipConvertPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
