package com.veltalio.mobile.push;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each vendor's path, chosen by the phone's brand, registers the app and yields a token the push cloud knows. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    static String tokenFor(String brand) throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", brand);
        Application app = RuntimeEnvironment.getApplication();
        MessageMananger.getInstance().init(app);
        final String[] token = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        MessageMananger.getInstance().getToken(new ITokenReceiveListener() {
            @Override
            public void onTokenReceive(String t) {
                token[0] = t;
                latch.countDown();
            }
        });
        for (int i = 0; i < 50 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no token for " + brand, token[0]);
        return token[0];
    }

    @Test
    public void huaweiPhoneGetsHmsToken() throws Exception {
        String token = tokenFor("HUAWEI");
        assertTrue(token, token.startsWith("2_"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), com.huawei.hms.aaid.HmsInstanceId.packageOf(token.substring(2)));
    }

    @Test
    public void xiaomiPhoneGetsMiPushRegId() throws Exception {
        String token = tokenFor("Xiaomi");
        assertTrue(token, token.startsWith("3_"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), com.xiaomi.mipush.sdk.MiPushClient.packageOf(token.substring(2)));
    }

    @Test
    public void oppoPhoneGetsHeyTapRegisterId() throws Exception {
        String token = tokenFor("OPPO");
        assertTrue(token, token.startsWith("4_"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), com.heytap.mcssdk.PushManager.packageOf(token.substring(2)));
    }
}
