/*
 * Keeps one shared list of live activities so any code can close them: push appends, remove drops
 * an activity and finishes it, and finishAll finishes them newest first and then ends the process.
 */
package com.brinevik.android.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the live activities: YTBaseActivity.onCreate adds each, onDestroy takes it out.
 */
public class ActivityStack {
    public static ActivityStack INSTANCE = new ActivityStack();
    public List<Activity> activities = new ArrayList<Activity>();

    private ActivityStack()
    {
    }


    public static ActivityStack getInstance()
    {
        return INSTANCE;
    }

    public void push(Activity activity){
        activities.add(activity);
    }

    public void remove(Activity activity){
        if(activity != null){
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * 关闭该应用所有Acitivity
     */
    public void finishAll(){
        // Each pass takes the last element, the most recently pushed activity, and finishActivity
        // removes it, so the list shrinks until it is empty.
        while(activities.size() > 0){
            Activity activity = activities.get(activities.size()-1);
            finishActivity(activity);
        }
        // Ends the whole process once every listed activity has been finished.
        System.exit(0);
    }

    public void finishActivity(Activity activity){
        remove(activity);
        activity.finish();
    }

}
