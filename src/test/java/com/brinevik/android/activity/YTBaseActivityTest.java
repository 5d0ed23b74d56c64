package com.brinevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.brinevik.basic.R;
import com.brinevik.service.KillNotificationsService;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.utils.permissions.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * The base screen: the anti-hijack warning when the app leaves the foreground, the permission
 * request code that the screens test, and its place in the ActivityStack while it lives.
 */
@RunWith(RobolectricTestRunner.class)
public class YTBaseActivityTest {

    public static class Screen extends YTBaseActivity {
        @Override protected int getLayoutId() { return 0; }
        @Override protected void initView() { }
        @Override protected void initData() { }
        @Override protected void initListener() { }
    }

    /** Robolectric binds services only to a binder it is given: hand it the real service's. */
    @org.junit.Before
    public void bindKillService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.brinevik.utils.EncryptedPrefs.init(app);
        android.content.Intent intent = new android.content.Intent(app, KillNotificationsService.class);
        android.os.IBinder binder = Robolectric.buildService(KillNotificationsService.class).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app, KillNotificationsService.class), binder);
    }

    private static void setForeground(Context context, boolean foreground) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = context.getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void leavingTheForegroundWarnsByToastAndNotification() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        setForeground(screen, false);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(screen.getString(R.string.HijackingTip), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(screen.getString(R.string.HijackingTipNotification),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void stayingInFrontWarnsNothing() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        setForeground(controller.get(), true);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void permissionRequestUsesTheCodeTheScreensTest() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.startPermissionRequest("android.permission.CAMERA");
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AppConfig.eventCodeBase, started.requestCode);
    }

    @Test
    public void aDestroyedScreenLeavesTheActivityStack() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        assertTrue(ActivityStack.getInstance().activities.contains(controller.get()));
        controller.get().finish();
        controller.pause().stop().destroy();
        assertFalse(ActivityStack.getInstance().activities.contains(controller.get()));
    }
}
