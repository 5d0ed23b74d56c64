package com.brinevik.mbank.psbc.management.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.util.security.DigestUtil;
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

import stub.portal.PortalServer;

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

    private WebViewActivity page() {
        PortalLogin.prepare();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("MENU_URL", "page/index.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.webview));
        return activity;
    }

    private static void type(Dialog keyboard, String... keys) {
        for (String k : keys) {
            Button b = key(keyboard.getWindow().getDecorView(), k);
            assertNotNull(k, b);
            b.performClick();
        }
    }

    @Test
    public void numberPasswordGoesToThePageMaskedThenEncryptedForThePortal() throws Exception {
        WebViewActivity activity = page();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        ((KeyboardPlugin) web.getJavascriptInterface("KeyboardJs"))
                .showNumberPwdKeyboard("{\"len\":6,\"id\":\"pwd\",\"callback\":\"onPwd\"}");
        Dialog keyboard = ShadowDialog.getLatestDialog();
        type(keyboard, "1", "3", "5");
        assertEquals("javascript:onPwd('1','●●●')", web.getLastLoadedUrl());
        type(keyboard, "8");
        keyboard.findViewById(R.id.btnBoardCancel).performClick();
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:onPwd('") && url.endsWith("','●●●●')"));
        String cipher = url.substring("javascript:onPwd('".length(), url.length() - "','●●●●')".length());
        assertEquals("1358", PortalServer.keyboardText(cipher));
    }

    @Test
    public void loginPasswordGoesToThePageAsSaltedDigest() throws Exception {
        WebViewActivity activity = page();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        ((KeyboardPlugin) web.getJavascriptInterface("KeyboardJs"))
                .showLPwdKeyboard("{\"len\":20,\"id\":\"lpwd\",\"callback\":\"onLPwd\"}");
        Dialog keyboard = ShadowDialog.getLatestDialog();
        type(keyboard, "a", "b", "c");
        keyboard.findViewById(R.id.btnBoardCancel).performClick();
        String custCode = UserSession.getInstance().getUserInfo() == null ? ""
                : UserSession.getInstance().getUserInfo().getCUST_CODE();
        assertEquals("javascript:onLPwd('" + DigestUtil.digest("abc{PLACEHOLDER_SALT_PREFIX-" + custCode
                + "PLACEHOLDER_SALT_SUFFIX}") + "','●●●')", web.getLastLoadedUrl());
    }

    @Test
    public void plainKeyboardsShowTheirPanelAndReportTheText() throws Exception {
        WebViewActivity activity = page();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        KeyboardPlugin plugin = (KeyboardPlugin) web.getJavascriptInterface("KeyboardJs");

        plugin.showNumberKeyboard("{\"len\":6,\"id\":\"n\",\"callback\":\"onN\"}");
        type(ShadowDialog.getLatestDialog(), "4", "2");
        assertEquals("javascript:onN('42')", web.getLastLoadedUrl());

        plugin.showIDCKeyboard("{\"len\":18,\"id\":\"idc\",\"callback\":\"onIdc\"}");
        type(ShadowDialog.getLatestDialog(), "3", "X");
        assertEquals("javascript:onIdc('3X')", web.getLastLoadedUrl());

        plugin.showQwerKeyboard("{\"len\":10,\"id\":\"q\",\"callback\":\"onQ\"}");
        type(ShadowDialog.getLatestDialog(), "q", "w");
        assertEquals("javascript:onQ('qw')", web.getLastLoadedUrl());
    }

    @Test
    public void clearKeyInputEmptiesTheOpenKeyboard() throws Exception {
        WebViewActivity activity = page();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        ((KeyboardPlugin) web.getJavascriptInterface("KeyboardJs"))
                .showNumberKeyboard("{\"len\":6,\"id\":\"n\",\"callback\":\"onN\"}");
        Dialog keyboard = ShadowDialog.getLatestDialog();
        type(keyboard, "7", "7");
        ((NativePlugin) web.getJavascriptInterface("SysClientJs")).clearKeyInput();
        type(keyboard, "5");
        assertEquals("javascript:onN('5')", web.getLastLoadedUrl());
    }

    @Test
    public void tradeAndCharacterPasswordsGoToThePageMaskedThenEncryptedForThePortal() throws Exception {
        WebViewActivity activity = page();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        KeyboardPlugin plugin = (KeyboardPlugin) web.getJavascriptInterface("KeyboardJs");
        String[][] cases = {{"onT", "a", "1"}, {"onC", "x", "y"}};
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                plugin.showTPwdKeyboard("{\"len\":6,\"id\":\"tpwd\",\"callback\":\"onT\"}");
            } else {
                plugin.showNumberPwdCharacterKeyboard("{\"len\":8,\"id\":\"cpwd\",\"callback\":\"onC\"}");
            }
            Dialog keyboard = ShadowDialog.getLatestDialog();
            View toDigits = keyboard.findViewById(R.id.btnAbcBoardChangeNumber);   // only the letters-only panel has it
            assertEquals(i == 1, toDigits != null && toDigits.isShown());
            type(keyboard, cases[i][1]);
            assertEquals("javascript:" + cases[i][0] + "('1','●')", web.getLastLoadedUrl());
            type(keyboard, cases[i][2]);
            keyboard.findViewById(R.id.btnBoardCancel).performClick();
            String url = web.getLastLoadedUrl();
            String head = "javascript:" + cases[i][0] + "('";
            assertTrue(url, url.startsWith(head) && url.endsWith("','●●')"));
            assertEquals(cases[i][1] + cases[i][2],
                    PortalServer.keyboardText(url.substring(head.length(), url.length() - "','●●')".length())));
        }
    }

    @Test
    public void hindPhoneKeyBoardHidesTheSystemKeyboard() throws Exception {
        WebViewActivity activity = page();
        WebView webView = activity.findViewById(R.id.webview);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(webView, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        ((KeyboardPlugin) shadowOf(webView).getJavascriptInterface("KeyboardJs")).hindPhoneKeyBoard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
