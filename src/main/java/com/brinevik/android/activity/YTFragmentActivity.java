/*
 * Base for activities that host fragments, with the same lifecycle extras as the plain base
 * activity: event bus registration, a KillNotificationsService binding, a warning toast and
 * notification when the app leaves the foreground shortly after onPause, and cleanup in onRestart
 * and onDestroy. onCreate sets the layout, a back-stack listener, the binding and the status bar
 * color, then calls initView and initData. Back presses only pop the fragment back stack, and key
 * events reach the current fragment first. Unlike the plain base, it sets no secure flag, adds
 * nothing to ActivityStack and doesn't filter repeated startActivity calls.
 */
package com.brinevik.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Window;

import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.basic.R;
import com.brinevik.service.KillNotificationsService;
import com.brinevik.utils.BitmapDrawableLoader;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.NotificationUtils;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;
import com.brinevik.utils.statusbar.StatusBarUtils;

import de.greenrobot.event.EventBus;

/**
 * Subclasses give the layout id plus initView and initData; there is no initListener hook here.
 */
public abstract class YTFragmentActivity extends FragmentActivity {

    /**
     * Assigned in onCreate after the layout and back-stack listener, and used as the Context in
     * callbacks.
     */
    protected Activity hostActivity;

    /**
     * Fragments register themselves through setCurrentFragment, and onKeyDown offers it key events
     * first.
     */
    protected YTBaseFragment currentFragment = null;

    protected BitmapDrawableLoader activityHelper;

    /**
     * Set true by the first back press that pops an entry and never cleared, so every later
     * back-stack change, whatever its cause, also posts BackStackChangedEvent.
     */
    private boolean backPressed;
    private NotificationManager notificationManager;

    private ServiceConnection killServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName componentName) {
        }

        // Once bound, asks the service to start itself as well, so it outlives the unbind in
        // onDestroy.
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            ((KillNotificationsService.ServiceBinder) service).service.startService(new Intent(
                    hostActivity, KillNotificationsService.class));
        }
    };

    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features can't be requested once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBus.getDefault().register(this);
        activityHelper = new BitmapDrawableLoader(this);
        if (getLayoutId() != 0)
            setContentView(getLayoutId());
        // Runs on every back-stack change and then calls the onFragmentBackStackChanged hook.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        if (backPressed) {
                            EventBus.getDefault().post(new BackStackChangedEvent());
                        }
                        onFragmentBackStackChanged();
                    }
                });
        hostActivity = this;
        bindService(new Intent(hostActivity, KillNotificationsService.class), killServiceConnection,
                BIND_AUTO_CREATE);

        //==== set status bar color
        if(isStatusBarEnabled()){
            // Unlike the plain base, the color is applied even when the layout id is 0.
            setStatusBarColor();
        }

        // initView runs before initData, so views exist by the time data is loaded into them.
        initView();
        initData();
    }

    //is support status bar
    protected boolean isStatusBarEnabled(){
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Waits 50 ms so that switching between the app's own activities doesn't count as leaving
        // the app.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean foreground = NotificationUtils.isAppOnForeground(YTFragmentActivity.this);
                        if (!foreground) {
                            ToastUtils.showToast(YTFragmentActivity.this, R.string.HijackingTip);
                            String notificate_status = EncryptedPrefs.getEncryptedString("notificate_status", "");
                            String hijackingTip;
                            // Only the exact stored value "true" selects the login wording; an
                            // empty or any other value selects the plain one.
                            if (StringUtils.isEmpty(notificate_status) || !notificate_status.equals("true")) {
                                hijackingTip = hostActivity.getResources().getText(R.string.HijackingTipNotification).toString();
                            } else {
                                hijackingTip = hostActivity.getResources().getText(R.string.HijackingTipNotificationLogin).toString();
                            }
                            showNotification(hijackingTip);
                        }
                    }
                });
            }
        }, 50);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The superclass teardown runs first here, before the unbind and notification cleanup.
        super.onDestroy();
        unbindService(killServiceConnection);
        EventBus.getDefault().unregister(this);
        // Errors from the notification service are swallowed so that the broadcast and bitmap
        // cleanup still happen.
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            notificationManager.cancel(0);
        } catch (Exception e) {
        }
        sendBroadcast(new Intent("com.psbc.android.notify.dismissed"));
        // Frees this activity's bitmaps, after which activityHelper is no longer usable.
        activityHelper.recycleBitmaps();
        activityHelper = null;
    }

    @Override
    protected void onRestart() {
        // Returning to this activity clears any warning notification posted during onPause.
        super.onRestart();
        NotificationManager manager = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
        try {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            mNotificationManager.cancel(0);
        } catch (Exception e) {
        }

        sendBroadcast(new Intent("com.psbc.android.notify.dismissed"));
    }

    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color =  ContextCompat.getColor(this, R.color.statusBar_bg);
            StatusBarUtils.setStatusBarColor(this,color);
        }
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to its defaults on each call; a system font scale of 1.3, for
        // example, is treated as 1.0.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the press is ignored, so Back never finishes this activity.
        if (getBackStackCount() > 0) {
            backPressed = true;
            super.onBackPressed();
        }
    }

    public int getBackStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A fragment returning true consumes the key; otherwise normal handling applies.
        if (currentFragment != null && currentFragment.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public void setCurrentFragment(YTBaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    protected void onFragmentBackStackChanged() {
    }

    public void onEvent(Object event) {
    }
    /**
     * Posted on the event bus for back-stack changes once a back press has happened.
     */
    public class BackStackChangedEvent {
    }
    @SuppressLint("NewApi")
    public void showNotification(String contentTitle) {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Gives the full class name only when this activity's class is under the app's package.
        intent.setComponent(new ComponentName(getPackageName(), getPackageName()+"."+getLocalClassName()));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent contentIntent = PendingIntent.getActivity(
                YTFragmentActivity.this, 0, intent,0);
        Intent dismissIntent = new Intent("com.psbc.android.notify.dismissed");
        // Dismissing the notification sends the same broadcast as onRestart and onDestroy.
        PendingIntent dismissPIntent = PendingIntent.getBroadcast(hostActivity, 0, dismissIntent, 0);

        Notification notification = null;
        // On API 10 and below no notification is built or shown.
        if (Build.VERSION.SDK_INT >= 11) {
            Notification.Builder builder = new Notification.Builder(hostActivity)
                    .setAutoCancel(true).setContentTitle("\u90aee\u52a9")
                    .setContentText(contentTitle)
                    .setSmallIcon(R.drawable.notice_icon)
                    .setWhen(System.currentTimeMillis()).setContentIntent(contentIntent)
                    .setDeleteIntent(dismissPIntent);

            if (Build.VERSION.SDK_INT >= 16)
                notification = builder.build();
            else
                notification = builder.getNotification();


            if (null != notification) {
                // Id 0 replaces any earlier warning and matches the cancel(0) calls in the
                // teardown.
                notificationManager.notify(0, notification);
            }
        }


    }

}
