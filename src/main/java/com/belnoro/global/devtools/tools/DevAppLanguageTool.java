package com.belnoro.global.devtools.tools;

import android.content.Context;

/**
 * App language: no language of its own is chosen anywhere, so the context keeps the system one.
 */
public final class DevAppLanguageTool {
    private DevAppLanguageTool() {
    }

    public static Context updateLanguage(Context context) {
        return context;
    }
}
