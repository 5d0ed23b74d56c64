/*
 * Base for the app's plain activities, with a fixed onCreate setup: secure window, no title bar,
 * layout, event bus registration, an ActivityStack entry and a binding to
 * KillNotificationsService, then the subclass hooks initView, status bar color, initData and
 * initListener in that order. When the app is no longer in the foreground 50 ms after onPause, it
 * shows a toast and posts a notification that reopens this activity. onRestart and onDestroy
 * cancel that notification and send the dismissal broadcast. It also drops repeated startActivity
 * calls within one second and offers helpers that check runtime permissions and request them
 * through PermissionsActivity.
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
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.brinevik.android.constants.RequestCodes;
import com.brinevik.basic.R;
import com.brinevik.service.KillNotificationsService;
import com.brinevik.utils.BitmapDrawableLoader;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.NotificationUtils;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;
import com.brinevik.utils.permissions.PermissionChecker;
import com.brinevik.utils.permissions.PermissionsActivity;
import com.brinevik.utils.statusbar.StatusBarUtils;

import de.greenrobot.event.EventBus;

/**
 * Subclasses give a layout id and the three init hooks, which onCreate calls after its own setup.
 */
public abstract class YTBaseActivity extends Activity {

    /**
     * Set to this in onCreate and used as the Context in callbacks and helpers, so it is null
     * before onCreate runs.
     */
    protected Activity activity;

    /**
     * Created in onCreate; onDestroy recycles its bitmaps and then sets it to null.
     */
    protected BitmapDrawableLoader activityHelper;
    /**
     * Only ever set to true here, by each startPermissionRequest method; subclasses can read it to
     * tell that a permission screen was launched.
     */
    protected boolean permissionRequesting = false;
    private NotificationManager notificationManager;
    /**
     * Time in milliseconds of the last startActivity call that isDoubleClick let through; it
     * starts at 0, so the first call always passes.
     */
    private long lastStartTime;
    /**
     * Once bound, asks the service to start itself as well, so it keeps running after this
     * activity unbinds in onDestroy.
     */
    private ServiceConnection killServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName componentName) {
        }

        public void onServiceConnected(ComponentName componentName, IBinder service) {

           // kill服务
            ((KillNotificationsService.ServiceBinder) service).service.startService(new Intent(
                    activity, KillNotificationsService.class));
        }
    };
    /**
     * Built lazily on the first hasPermissions call and reused after that.
     */
    private PermissionChecker permissionChecker;

    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void initData();
    protected abstract void initListener();

    //is support status bar
    protected boolean isStatusBarEnabled(){
        // Return false in a subclass to skip setStatusBarColor in onCreate.
        return true;
    }
    protected void setStatusBarColor() {
        // Coloring the status bar needs API 21 or later; older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color =  ContextCompat.getColor(this, R.color.statusBar_bg);
            StatusBarUtils.setStatusBarColor(this,color);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Secure flag keeps the window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Has to come before setContentView, because window features can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A layout id of 0 skips setContentView, which leaves the content to the subclass.
        if (getLayoutId() != 0)
            setContentView(getLayoutId());
        // onEvent(Object) below gives every subclass a subscriber method, so EventBus registration
        // doesn't fail for subclasses that declare none.
        EventBus.getDefault().register(this);
        activityHelper = new BitmapDrawableLoader(this);
        activity = this;
        ActivityStack.getInstance().push(this);
        bindService(new Intent(activity, KillNotificationsService.class), killServiceConnection,
                BIND_AUTO_CREATE);
        initView();
        // Status bar color is applied only when a layout was set in this base class.
        if(isStatusBarEnabled() && getLayoutId() != 0){
            setStatusBarColor();
        }
        initData();
       initListener();
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to its defaults on every call, so a system font scale of 1.3,
        // for example, becomes 1.0 in all text this activity measures.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Waits 50 ms so that an activity change inside the app can bring the new activity to the
        // front before the foreground check runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean foreground = NotificationUtils.isAppOnForeground(YTBaseActivity.this);
                        if (!foreground) {
                            ToastUtils.showToast(YTBaseActivity.this, R.string.HijackingTip);
                            // Only the exact stored value "true" selects the login wording; an
                            // empty or any other value selects the plain wording.
                            String notificate_status = EncryptedPrefs.getEncryptedString("notificate_status", "");
                            String hijackingTip;
                            if (StringUtils.isEmpty(notificate_status) || !notificate_status.equals("true")) {
                                hijackingTip = activity.getResources().getText(R.string.HijackingTipNotification).toString();
                            } else {
                                 hijackingTip = activity.getResources().getText(R.string.HijackingTipNotificationLogin).toString();
                            }

                            showNotification(hijackingTip);
                        }
                    }
                });
            }
        }, 50);
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the service binding, the event bus registration and the
        // stack entry.
        unbindService(killServiceConnection);
        EventBus.getDefault().unregister(this);
        // Removes the entry from the list directly rather than through ActivityStack.remove, which
        // would call finish on an activity that is already being destroyed.
        ActivityStack.getInstance().activities.remove(this);
        // Errors from the notification service are swallowed so that the rest of the teardown
        // still runs.
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            notificationManager.cancel(0);
        } catch (Exception e) {
        }
        // Same action as the notification's delete intent, so listeners learn that the warning is
        // gone.
        sendBroadcast(new Intent("com.psbc.android.notify.dismissed"));
        activityHelper.recycleBitmaps();
        activityHelper = null;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Coming back to this activity clears the warning notification that onPause may have
        // posted.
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

    protected String getResString(int id) {
        return activity.getResources().getString(id);
    }

    /**
     * 判断是否重复提交
     */
    public boolean isDoubleClick() {
        // Returns true for a call within 1000 ms after the last accepted one. For example, with
        // the last call at 5000 and now at 5600, the delay is 600 and the result is true, with
        // lastStartTime left at 5000; at 6100 the delay is 1100, so the call passes and 6100 is
        // stored. A delay of zero or less also passes.
        long currentTime = System.currentTimeMillis();
        long delay = currentTime - lastStartTime;
        if (0l < delay && delay < 1000l) {
            return true;
        }
        lastStartTime = currentTime;
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // Only this one-argument overload is filtered, and a rejected start is dropped without any
        // notice.
        if (!isDoubleClick()) {
            super.startActivity(intent);
        }
    }

    /**
     * Catch-all subscriber; subclasses override it to handle the events they receive.
     */
    public void onEvent(Object event) {
    }


    @SuppressLint("NewApi")
	public void showNotification(String contentTitle) {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Package name plus "." plus the local class name gives the full class name only when the
        // activity class lies under the app's package.
        intent.setComponent(new ComponentName(getPackageName(), getPackageName()+"."+getLocalClassName()));

        // These flags bring the existing task to the front the way a launcher tap does, instead of
        // stacking a fresh copy of the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent contentIntent = PendingIntent.getActivity(
                YTBaseActivity.this, 0, intent,0);
        Intent dismissIntent = new Intent("com.psbc.android.notify.dismissed");
        // Swiping the notification away sends the same dismissal broadcast as onRestart and
        // onDestroy.
        PendingIntent dismissPIntent = PendingIntent.getBroadcast(activity, 0, dismissIntent, 0);

        Notification notification = null;
        // Below API 11 nothing is built, so no notification is shown at all.
        if (Build.VERSION.SDK_INT >= 11) {
            Notification.Builder builder = new Notification.Builder(activity)
                    .setAutoCancel(true)
                    .setContentTitle("\u90aee\u52a9")
                    .setContentText(contentTitle)
                    .setSmallIcon(R.drawable.notice_icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(dismissPIntent);


            // build() exists only from API 16; older builders use getNotification().
            if (Build.VERSION.SDK_INT >= 16)
                notification = builder.build();
            else
                notification = builder.getNotification();

            if (null != notification) {
                // Id 0 makes each call replace the previous warning, and it is the id cancelled in
                // onRestart and onDestroy.
                notificationManager.notify(0, notification);
            }
        }

    }

    public boolean hasPermissions(String... permissions) {
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
        }
        // Below API 23 permissions are granted at install, so the result is true; otherwise it is
        // true when the denied list is null or empty.
        return Build.VERSION.SDK_INT < 23 || (permissionChecker.getDeniedPermissions(permissions) == null || permissionChecker.getDeniedPermissions(permissions).length<= 0);
    }

    /**
     * Result comes back through onActivityResult with RequestCodes.PERMISSION_REQUEST_CODE as its
     * request code.
     */
    public void startPermissionRequest(String... permissions) {
        permissionRequesting = true;
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("com.brinevik.utils.permissions.extra_permission", permissions);
        startActivityForResult(intent, RequestCodes.PERMISSION_REQUEST_CODE);
    }
    /**
     * Same as startPermissionRequest, but lets the caller choose the request code it matches in
     * onActivityResult.
     */
    public void startPermissionRequestWithCode(int requestCode, String... permissions) {
        permissionRequesting = true;
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("com.brinevik.utils.permissions.extra_permission", permissions);
        startActivityForResult(intent, requestCode);
    }
    /**
     * Also passes a caller string under "EXTRA_DATA" for PermissionsActivity.
     */
    public void startPermissionRequestWithData(int requestCode, String data, String... permissions) {
        permissionRequesting = true;
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("com.brinevik.utils.permissions.extra_permission", permissions);
        intent.putExtra("EXTRA_DATA",data);
        startActivityForResult(intent, requestCode);
    }

}
