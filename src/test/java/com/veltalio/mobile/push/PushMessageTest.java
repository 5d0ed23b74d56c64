package com.veltalio.mobile.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brinevik.mbank.psbc.management.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.push.PushSender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An encrypted message that the push server sends to the phone's token, delivered by each vendor's
 * push system, reaches the app's receiver decrypted: pass-through becomes a notification whose tap
 * opens the app, a tapped notification message starts the app's splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static final String PASS_THROUGH = "{\"alertTitle\":\"到账提醒\",\"alertBody\":\"您的账户收到一笔转账\"}";
    private static final String NOTIFY = "{\"alertTitle\":\"理财\",\"alertBody\":\"新品发售\",\"url\":\"page/index.html\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    private void assertNotification() {
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertNotNull("no notification", n);
        assertEquals("到账提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您的账户收到一笔转账", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    private void assertSplashStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", started);
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("notify", started.getStringExtra("PushType"));
        assertEquals(NOTIFY, started.getStringExtra("MessagData"));
    }

    @Test
    public void huaweiDataMessageBecomesNotification() throws Exception {
        String token = PushTokenTest.tokenFor("HUAWEI");
        assertTrue(PushSender.sendHuawei(app, token.substring(2), PASS_THROUGH));
        assertNotification();
    }

    @Test
    public void huaweiNotificationTapStartsSplash() throws Exception {
        PushTokenTest.tokenFor("HUAWEI");
        Intent tap = new Intent(app, MessageActivity.class).putExtra("extra", PushSender.encrypt(NOTIFY));
        assertTrue(Robolectric.buildActivity(MessageActivity.class, tap).create().get().isFinishing());
        assertSplashStarted();
    }

    @Test
    public void xiaomiPassThroughBecomesNotificationAndClickStartsSplash() throws Exception {
        String regId = PushTokenTest.tokenFor("Xiaomi").substring(2);
        assertTrue(PushSender.sendXiaomi(app, regId, "pass_through", PASS_THROUGH));
        assertNotification();
        assertTrue(PushSender.sendXiaomi(app, regId, "notification_clicked", NOTIFY));
        assertSplashStarted();
    }

    @Test
    public void oppoPassThroughBecomesNotificationAndNotificationStartsSplash() throws Exception {
        String registerId = PushTokenTest.tokenFor("OPPO").substring(2);
        assertTrue(PushSender.sendOppo(app, registerId, false, PASS_THROUGH));
        assertNotification();
        assertTrue(PushSender.sendOppo(app, registerId, true, NOTIFY));
        assertSplashStarted();
    }
}
