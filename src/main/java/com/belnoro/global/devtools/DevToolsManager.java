package com.belnoro.global.devtools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Holds the application context and the started activities for the SDK. init is called where the
 * app starts; calling it again with the same application changes nothing.
 */
public final class DevToolsManager {
    private static Application sApplication;
    // oldest first: the first is the main activity, the last the newest one
    private static final LinkedList<Activity> sActivities = new LinkedList<>();
    // the last resumed activity still alive, the top one
    private static Activity sTopActivity;

    private DevToolsManager() {
    }

    public static void init(Application application) {
        if (application == null || application == sApplication) {
            return;
        }
        sApplication = application;
        sActivities.clear();
        sTopActivity = null;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.remove(activity);
                sActivities.addLast(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!sActivities.contains(activity)) {
                    sActivities.addLast(activity);
                }
                sTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
                if (sTopActivity == activity) {
                    sTopActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Activity getTopActivity() {
        if (sTopActivity != null) {
            return sTopActivity;
        }
        return sActivities.isEmpty() ? null : sActivities.getLast();
    }

    public static Activity getMainActivity() {
        return sActivities.isEmpty() ? null : sActivities.getFirst();
    }
}
