package com.brinevik.mbank.psbc.management.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.Screens;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.webview.ResourceCache;
import com.brinevik.service.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings screen: a new server address, saved, is the one the app's calls use. */
@RunWith(RobolectricTestRunner.class)
public class SetIpActivityTest {
    private final String[] saved = {AppConfig.baseUrl, AppConfig.imageUrl, AppConfig.defaultImageUrl};

    @After
    public void restoreTheAddresses() {          // the settings live in static fields, shared with later tests
        AppConfig.applyUrls(saved[0], saved[1], saved[2]);
    }

    @Test
    public void savedAddressTakesEffectForTheApp() {
        Screens.bindServices(RuntimeEnvironment.getApplication());
        SetIpActivity screen = Robolectric.buildActivity(SetIpActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.setting_et_service_url)).setText("https://portal.example:8443/mdc");
        ((EditText) screen.findViewById(R.id.setting_et_resource_url)).setText("https://portal.example:8443/mdc/images");
        ((EditText) screen.findViewById(R.id.setting_et_menu_url)).setText("https://portal.example:8443/mdc/images/default");
        ((EditText) screen.findViewById(R.id.ip_read)).setText("backup.example:9443");
        screen.findViewById(R.id.setting_bt_update).performClick();
        assertEquals("https://backup.example:9443/mdc", StoragePaths.getRootDir());
        assertEquals("https://backup.example:9443/mdc/images", StoragePaths.getLogDir());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearCacheDeletesTheCachedResources() throws Exception {
        File cached = new File(ResourceCache.resDir, "cached_page");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        Screens.bindServices(RuntimeEnvironment.getApplication());
        SetIpActivity screen = Robolectric.buildActivity(SetIpActivity.class).setup().get();
        screen.findViewById(R.id.personal_set_btn_clearcache).performClick();
        Screens.clickInDialog("确定");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }
}
