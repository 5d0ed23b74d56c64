package com.brinevik.android.application;

import android.app.Application;
import android.content.Context;

/**
 * Base application of the framework: keeps the running instance and its context for code that has
 * no context of its own.
 */
public class YTBaseApplication extends Application {

    private static YTBaseApplication instance;

    protected Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    public static YTBaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.context;
    }
}
