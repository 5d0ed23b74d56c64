package com.brinevik.mbank.psbc.management.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.Screens;
import com.brinevik.mbank.psbc.management.ShadowDeviceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stub.portal.PortalData;
import stub.portal.PortalServer;

/** Splash: the startup checks against the portal stand-in, from MyApplication and the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private Application app;

    @Before
    public void setUp() throws Exception {
        PortalData.reload();
        PortalServer.start();
        app = RuntimeEnvironment.getApplication();
        Screens.bindServices(app);
    }

    @After
    public void tearDown() {
        PortalServer.stop();
        ShadowDeviceHelper.rooted = false;
    }

    private SplashActivity startSplash(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(app).denyPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void waitForDialogText(final String text) throws Exception {
        assertTrue("dialog with " + text + ", shown: " + Screens.dialogTexts(),
                Screens.pumpUntil(20000, () -> String.join("\n", Screens.dialogTexts()).contains(text)));
    }

    @Test
    public void upToDateClientShowsTheSplashImageThenGoesToLogin() throws Exception {
        assertEquals("MyApplication", app.getClass().getSimpleName().replace("Test", ""));
        File dir = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? app.getExternalCacheDir() : app.getCacheDir(), "splash");
        dir.mkdirs();
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(12, 20, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, "ad.png"))) {
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        SplashActivity splash = startSplash(true);
        android.widget.ImageView shown = (android.widget.ImageView)
                ((android.view.ViewGroup) splash.findViewById(R.id.llSplash)).getChildAt(0);
        assertEquals(12, shown.getBackground().getIntrinsicWidth());
        assertNotNull(Screens.waitForStart(LoginActivity.class));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateLaterGoesToLogin() throws Exception {
        PortalServer.data().put("core.version", "latest", "1.1");
        startSplash(true);
        waitForDialogText("发现新版本");
        assertTrue(Screens.dialogTexts().contains("1.优化登录流程\n2.修复已知问题"));
        Screens.clickInDialog("暂不更新");
        assertNotNull(Screens.waitForStart(LoginActivity.class));
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        PortalServer.data().put("core.version", "latest", "1.2");
        PortalServer.data().put("core.version", "minimum", "1.1");
        SplashActivity splash = startSplash(true);
        waitForDialogText("发现新版本");
        Screens.clickInDialog("立即更新");
        final File apk = new File(Environment.getExternalStorageDirectory(), "MobileBank.apk");
        final Intent[] install = new Intent[1];
        Screens.pumpUntil(20000, () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && "application/vnd.android.package-archive".equals(i.getType())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        assertNotNull("install intent", install[0]);
        assertEquals(PortalServer.apk().length(), apk.length());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void rootedPhoneAsksBeforeGoingOn() throws Exception {
        ShadowDeviceHelper.rooted = true;
        startSplash(true);
        waitForDialogText("您的手机已经root");
        assertNull(shadowOf(app).peekNextStartedActivity());
        Screens.clickInDialog("确 定");
        assertNotNull(Screens.waitForStart(LoginActivity.class));
    }

    @Test
    public void wapNetworkIsReportedBeforeTheCheck() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wap).setExtraInfo("cmwap");
        shadowOf(cm).setActiveNetworkInfo(wap);
        startSplash(true);
        waitForDialogText("WAP模式");
        assertNull(shadowOf(app).peekNextStartedActivity());
        Screens.clickInDialog("继续使用");
        assertNotNull(Screens.waitForStart(LoginActivity.class));
    }

    @Test
    public void failedCheckShowsItsMessageAndStaysThenChecksAgain() throws Exception {
        PortalServer.stop();
        SplashActivity splash = startSplash(true);
        waitForDialogText("温馨提示");
        Screens.pump(500);
        assertTrue(!splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName()));

        PortalServer.start();
        Screens.clickInDialog("确 定");
        assertNotNull("login", Screens.waitForStart(LoginActivity.class));
    }

    @Test
    public void refusedPermissionsOfferSettingsOrExit() throws Exception {
        SplashActivity splash = startSplash(false);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brinevik.utils.permissions.PermissionsActivity", request.getComponent().getClassName());
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null);
        waitForDialogText(app.getString(R.string.string_help_text));
        Screens.clickInDialog("设置");
        Screens.pump(100);
        Intent settings = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            settings = i;
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }
}
