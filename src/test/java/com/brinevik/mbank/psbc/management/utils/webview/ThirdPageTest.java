package com.brinevik.mbank.psbc.management.utils.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.plugin.JsBridgePlugin;
import com.brinevik.mbank.psbc.management.android.plugin.KeyboardPlugin;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stub.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdPageTest {
    private ActivityController<WebViewForThirdPageActivity> controller;
    private WebViewForThirdPageActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        PortalLogin.login("T001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewForThirdPageActivity.class)
                .putExtra("URL", PortalServer.BASE + "/page/dealtWith/dealtWith_list.html").putExtra("flag", "0").putExtra("title", "待办");
        controller = Robolectric.buildActivity(WebViewForThirdPageActivity.class, intent).setup();
        activity = controller.get();
        web = shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @After
    public void tearDown() {
        PortalLogin.reset();
    }

    @Test
    public void opensWithBridgesAndTopBar() {
        assertEquals(PortalServer.BASE + "/page/dealtWith/dealtWith_list.html", web.getLastLoadedUrl());
        NativePlugin sys = (NativePlugin) web.getJavascriptInterface("SysClientJs");
        sys.initPageTitle("{\"title\":\"待办列表\",\"rightButton\":{\"text\":\"刷新\",\"handler\":\"reload\"}}");
        assertEquals("待办列表", ((TextView) activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
        activity.findViewById(R.id.btnTopRight).performClick();
        assertEquals("javascript:reload()", web.getLastLoadedUrl());
    }

    @Test
    public void heartbeatReachesThePortalEveryTenMinutes() throws Exception {
        AtomicInteger beats = new AtomicInteger();
        PortalServer.register("commonService/queryMethod", call -> {
            beats.incrementAndGet();
            return null;
        });
        int before = beats.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        PortalLogin.waitFor(() -> beats.get() > before);
    }

    @Test
    public void backRunsThePageBackStackFirst() {
        JsBridgePlugin third = (JsBridgePlugin) web.getJavascriptInterface("ThirdJs");
        third.goBackByPage("{\"backCall\":\"closeDetail\"}");
        activity.onBackPressed();
        assertEquals("javascript:closeDetail()", web.getLastLoadedUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageKeyboardOpensInThisScreenToo() {
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.webview));
        ((KeyboardPlugin) web.getJavascriptInterface("KeyboardJs")).showNumberKeyboard("{\"len\":6,\"id\":\"code\",\"callback\":\"onCode\"}");
        assertEquals("javascript:Fw.Keyboard.onShow()", web.getLastLoadedUrl());
    }
}
