package com.brinevik.mbank.psbc.management.utils.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.plugin.CalendarPlugin;
import com.brinevik.mbank.psbc.management.android.plugin.JsBridgePlugin;
import com.brinevik.mbank.psbc.management.android.plugin.KeyboardPlugin;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.android.widget.dialog.TwoButtonDialog;
import com.brinevik.mbank.psbc.management.utils.webcache.WebCacheDao;
import com.brinevik.mbank.psbc.management.utils.webcache.WebCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stub.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        PortalLogin.login("T001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("MENU_URL", "page/index.html");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @After
    public void tearDown() {
        PortalLogin.reset();
    }

    private NativePlugin sysClient() {
        return (NativePlugin) web.getJavascriptInterface("SysClientJs");
    }

    @Test
    public void opensThePageWithTheFourBridgesAndTheWatermark() {
        assertEquals(PortalServer.BASE + "/page/index.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("CalendarJs") instanceof CalendarPlugin);
        assertTrue(web.getJavascriptInterface("KeyboardJs") instanceof KeyboardPlugin);
        assertTrue(web.getJavascriptInterface("ThirdJs") instanceof JsBridgePlugin);
        assertTrue(sysClient() != null);
        assertEquals("T001", ((TextView) activity.findViewById(R.id.tvWaterMark2)).getText().toString());
    }

    @Test
    public void tabOpensItsPage() {
        activity.findViewById(R.id.rb_main_work).performClick();
        assertEquals(PortalServer.BASE + "/page/employeeDoor/index.html", web.getLastLoadedUrl());
    }

    @Test
    public void topBarAndBackRunThePageHandlers() {
        sysClient().initPageTitle("{\"title\":\"详情\",\"leftButton\":{\"text\":\"返回\",\"handler\":\"Page.back\"}}");
        assertEquals("详情", ((TextView) activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
        activity.findViewById(R.id.btnTopLeft).performClick();
        assertEquals("javascript:Page.back()", web.getLastLoadedUrl());

        sysClient().initPageTitle("{\"title\":\"详情\",\"leftButton\":{\"text\":\"\",\"handler\":\"native_func\"}}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheIndexPageAsksToExit() {
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TwoButtonDialog);
    }

    @Test
    public void imagePostAnswersThePageWithTheDataTransReply() throws Exception {
        sysClient().imagePost("{\"params\":\"{\\\"txcode\\\":\\\"thirdMethodService/getCurrencyMethod\\\",\\\"syscode\\\":\\\"todo\\\"}\","
                + "\"success\":\"ok\",\"failure\":\"ko\"}");
        PortalLogin.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:ok("));
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.contains("\\\"count\\\":2") && js.endsWith(",200)"));
    }

    @Test
    public void imagePostFailureCallsTheFailureHandler() throws Exception {
        sysClient().imagePost("{\"params\":\"{broken\",\"success\":\"ok\",\"failure\":\"ko\"}");
        PortalLogin.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:ko("));
        assertEquals("javascript:ko(500)", web.getLastLoadedUrl());
    }

    @Test
    public void pageListedInRInfoIsServedFromTheCacheAfterOneFetch() throws Exception {
        WebCacheManager.getInstance().start2();
        PortalLogin.waitFor(() -> WebCacheDao.loadVersion() != null);
        String url = PortalServer.BASE + "/page/use/main.html?tab=mine";
        byte[] page = Files.readAllBytes(new File("src/main/pages/page/use/main.html").toPath());
        WebResourceResponse first = web.getWebViewClient().shouldInterceptRequest((WebView) activity.findViewById(R.id.webview), url);
        assertArrayEquals(page, readAll(first.getData()));
        assertEquals("text/html", first.getMimeType());
        AtomicInteger fetches = new AtomicInteger();
        PortalServer.registerPath("page/use/main.html", ex -> {
            fetches.incrementAndGet();
            PortalServer.send(ex, 200, "text/html", page);
        });
        WebResourceResponse second = web.getWebViewClient().shouldInterceptRequest((WebView) activity.findViewById(R.id.webview), url);
        assertArrayEquals(page, readAll(second.getData()));
        assertEquals(0, fetches.get());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
