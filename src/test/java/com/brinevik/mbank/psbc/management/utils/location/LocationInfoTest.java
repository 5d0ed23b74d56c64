package com.brinevik.mbank.psbc.management.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.application.TestMyApplication;
import com.brinevik.mbank.psbc.management.android.plugin.JsBridgePlugin;
import com.brinevik.mbank.psbc.management.utils.webview.PortalLogin;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewForThirdPageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stub.portal.PortalServer;

/** ThirdJs.getLocationInfo (the position from the Baidu stand-in over LocationManager) and ThirdJs.detectionMap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class LocationInfoTest {

    @Before
    public void setUp() throws Exception {
        PortalLogin.login("T001", "123456");
        // a process-wide helper, made new as a new process would (an earlier test's one holds its own application)
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
    }

    @After
    public void tearDown() {
        PortalLogin.reset();
    }

    /** Without a fix the page still hears a result (no position); the next request, once a fix exists, brings it. */
    @Test
    public void noPositionThenOneGoToThePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Intent pageIntent = new Intent(app, WebViewForThirdPageActivity.class)
                .putExtra("URL", PortalServer.BASE + "/page/dealtWith/dealtWith_list.html").putExtra("flag", "0");
        WebViewForThirdPageActivity page = Robolectric.buildActivity(WebViewForThirdPageActivity.class, pageIntent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        JsBridgePlugin third = (JsBridgePlugin) web.getJavascriptInterface("ThirdJs");

        third.getLocationInfo("unlocated");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject none = answer(web, "unlocated");
        assertEquals(0, none.getDouble("latitude"), 0);
        assertFalse(none.has("address"));

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(here);
        ReflectionHelpers.setField(third, "lastLocationTime", System.currentTimeMillis() - 10001); // past the 10 s of cached answers
        third.getLocationInfo("located");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject position = answer(web, "located");
        assertEquals(39.9087, position.getDouble("latitude"), 1e-6);
        assertEquals(116.3975, position.getDouble("longitude"), 1e-6);
    }

    private static JSONObject answer(ShadowWebView web, String callback) throws Exception {
        String url = web.getLastLoadedUrl();
        String prefix = "javascript:" + callback + "(";
        assertEquals(prefix, url.substring(0, Math.min(url.length(), prefix.length())));
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    /** detectionMap: without Baidu Map the market page opens and the page hears '0'; with it, the route opens and '1'. */
    @Test
    public void mapRouteOrMarket() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent pageIntent = new Intent(app, WebViewForThirdPageActivity.class)
                .putExtra("URL", PortalServer.BASE + "/page/dealtWith/dealtWith_list.html").putExtra("flag", "0");
        WebViewForThirdPageActivity page = Robolectric.buildActivity(WebViewForThirdPageActivity.class, pageIntent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        JsBridgePlugin third = (JsBridgePlugin) web.getJavascriptInterface("ThirdJs");
        String param = "{\"lng\":\"116.3975\",\"lat\":\"39.9087\",\"destination\":\"天安门\",\"type\":\"1\",\"callBack\":\"mapDone\"}";

        third.detectionMap(param);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals("javascript:mapDone('0')", web.getLastLoadedUrl());

        android.content.pm.PackageInfo baidu = new android.content.pm.PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        Thread.sleep(1100); // the screen drops a second launch within 1 s
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        third.detectionMap(param);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("baidumap://map/direction?mode=driving&destination=name:%E5%A4%A9%E5%AE%89%E9%97%A8|latlng:39.9087,116.3975&src=push",
                shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals("javascript:mapDone('1')", web.getLastLoadedUrl());
    }
}
