package com.brinevik.mbank.psbc.management.utils.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.plugin.JsBridgePlugin;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stub.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {

    @After
    public void tearDown() {
        PortalLogin.reset();
    }

    @Test
    public void opensWithBridgesAndTheStatusBarColour() throws Exception {
        PortalLogin.login("T001", "123456");
        String url = PortalServer.BASE + "/page/use/main.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewForOnlineServiceActivity.class)
                .putExtra("URL", url).putExtra("flag", "0");
        WebViewForOnlineServiceActivity activity = Robolectric.buildActivity(WebViewForOnlineServiceActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("SysClientJs") instanceof NativePlugin);
        assertTrue(web.getJavascriptInterface("ThirdJs") instanceof JsBridgePlugin);
        assertEquals(activity.getResources().getColor(R.color.statusBar_bg), activity.getWindow().getStatusBarColor());

        ((NativePlugin) web.getJavascriptInterface("SysClientJs")).initPageTitle("{\"title\":\"在线客服\"}");
        assertEquals("在线客服", ((TextView) activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
    }

    /** SysClientJs.goOnlineService from a page: flag "1" opens the service page without the bar, "0" with it. */
    @Test
    public void pageCallOpensTheServiceWithOrWithoutTheBar() throws Exception {
        PortalLogin.login("T001", "123456");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("MENU_URL", "page/index.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, home).setup().get();
        NativePlugin sys = (NativePlugin) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("SysClientJs");
        for (String flag : new String[] {"1", "0"}) {
            sys.goOnlineService("{\"URL\":\"page/use/main.html\",\"flag\":\"" + flag + "\"}");
            Intent next = shadowOf(page).getNextStartedActivity();
            WebViewForOnlineServiceActivity service = Robolectric.buildActivity(WebViewForOnlineServiceActivity.class, next).setup().get();
            View root = service.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            assertEquals(flag.equals("1") ? View.GONE : View.VISIBLE, service.findViewById(R.id.layout_top_bar).getVisibility());
        }
    }
}
