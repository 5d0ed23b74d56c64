package com.brinevik.mbank.psbc.management;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brinevik.mbank.psbc.management.android.activity.LoginActivity;
import com.brinevik.mbank.psbc.management.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.portal.PortalServer;

/**
 * The start: the portal stand-in, then the app under Robolectric (MyApplication from the manifest, then the
 * launcher SplashActivity), printing each screen until the app waits at the login screen.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * (not named *Test, so the test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("portal stand-in: " + PortalServer.start());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + " created");
        Screens.bindServices(app);
        // The user grants the permissions the splash screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        String last = "";
        long settledSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            Screens.pump(200);
            String now = Screens.describe(current);
            if (!now.equals(last)) {
                System.out.print(now);
                last = now;
                settledSince = System.currentTimeMillis();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("starts " + next.getComponent().getShortClassName());
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
                last = "";
            } else if (current instanceof LoginActivity && System.currentTimeMillis() - settledSince > 2000) {
                System.out.println("waits for the user at " + current.getClass().getSimpleName());
                break;
            }
        }
        PortalServer.stop();
    }
}
