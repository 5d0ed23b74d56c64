package com.brinevik.mbank.psbc.management.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.utils.webview.PortalLogin;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** KeyboardJs as a page in WebViewActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPluginTest {

    @After
    public void tearDown() {
        PortalLogin.reset();
    }

    private static Button key(View view, String label) {
        if (view instanceof Button && view.isShown() && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = key(((ViewGroup) view).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void moneyKeyboardReportsTheAmountWithTwoDecimals() throws Exception {
        PortalLogin.prepare();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("MENU_URL", "page/index.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        shadowOf(activity).setCurrentFocus(webView);   // a tap on the page's input field focuses the WebView

        ((KeyboardPlugin) web.getJavascriptInterface("KeyboardJs"))
                .showMoneyKeyboard("{\"len\":10,\"id\":\"amount\",\"callback\":\"onAmount\"}");
        assertEquals("javascript:Fw.Keyboard.onShow()", web.getLastLoadedUrl());
        Dialog keyboard = ShadowDialog.getLatestDialog();
        View root = keyboard.getWindow().getDecorView();
        for (String k : new String[] {"1", "2"}) {
            Button b = key(root, k);
            assertNotNull(k, b);
            b.performClick();
        }
        keyboard.findViewById(R.id.btnNumBoardPoint).performClick();
        keyboard.findViewById(R.id.btnNumBoardPoint).performClick();   // a second dot is refused
        for (String k : new String[] {"5", "0", "7"}) {                 // a third decimal is refused
            key(root, k).performClick();
        }
        assertEquals("javascript:onAmount('12.50')", web.getLastLoadedUrl());

        keyboard.findViewById(R.id.btnBoardCancel).performClick();
        assertEquals("javascript:Fw.Keyboard.onHidden('amount')", web.getLastLoadedUrl());
    }
}
