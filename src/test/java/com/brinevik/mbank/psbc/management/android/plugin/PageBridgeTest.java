package com.brinevik.mbank.psbc.management.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.webview.PortalLogin;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewForOnlineServiceActivity;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewForThirdPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;


/** SysClientJs and ThirdJs actions, called as a page in WebViewActivity calls them. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    private WebViewActivity activity;
    private ShadowWebView web;
    private NativePlugin sys;
    private JsBridgePlugin third;

    @Before
    public void setUp() throws Exception {
        PortalLogin.login("T001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("MENU_URL", "page/index.html");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.webview));
        sys = (NativePlugin) web.getJavascriptInterface("SysClientJs");
        third = (JsBridgePlugin) web.getJavascriptInterface("ThirdJs");
    }

    @After
    public void tearDown() {
        PortalLogin.reset();
    }

    private String lastJs() {
        return web.getLastLoadedUrl();
    }

    private void waitForJs(String prefix) throws InterruptedException {
        PortalLogin.waitFor(() -> lastJs() != null && lastJs().startsWith(prefix));
    }

    @Test
    public void confirmRunsTheChosenHandler() {
        sys.confirm("{\"title\":\"提示\",\"msg\":\"确定提交？\",\"ok_text\":\"提交\",\"ok_func\":\"submit\","
                + "\"cancel_text\":\"取消\",\"cancel_func\":\"stay\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.llSure).performClick();
        assertEquals("javascript:submit()", lastJs());
    }

    @Test
    public void popupWindowRunsTheChosenItem() {
        sys.showPopupWindow("[{\"name\":\"转发\",\"func\":\"share\"},{\"name\":\"删除\",\"func\":\"remove('7')\"}]");
        ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("javascript:remove('7')", lastJs());
    }

    @Test
    public void getSessionAnswersTheSignedInTeller() throws Exception {
        sys.getSession("{\"callback\":\"onSession\"}");
        waitForJs("javascript:onSession(");
        assertTrue(lastJs(), lastJs().contains("\"CUST_CODE\":\"T001\""));
    }

    @Test
    public void getSessionAfterTheSessionEndedAnswersAnEmptyObject() throws Exception {
        PortalLogin.reset();                         // the portal no longer knows the caller
        sys.getSession("{\"callback\":\"onSession\"}");
        waitForJs("javascript:onSession(");
        assertEquals("javascript:onSession({})", lastJs());
    }

    @Test
    public void gotoOtherPageOpensTheThirdLevelScreen() {
        sys.gotoOtherPage("{\"URL\":\"page/dealtWith/dealtWith_list.html\",\"flag\":\"1\",\"title\":\"待办\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewForThirdPageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void goOnlineServiceOpensTheServiceScreen() {
        third.goOnlineService("{\"URL\":\"page/use/main.html\",\"flag\":\"0\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewForOnlineServiceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void getCustNoAnswersTheTellerNumber() throws Exception {
        third.getCustNo("onCust");
        waitForJs("javascript:onCust(");
        assertEquals("javascript:onCust('T001')", lastJs());
    }

    @Test
    public void getDataMethodAnswersTheSyscodeData() throws Exception {
        third.getDataMethod("{\"callback\":\"onData\",\"syscode\":\"todo\"}");
        waitForJs("javascript:onData(");
        assertTrue(lastJs(), lastJs().startsWith("javascript:onData({\"count\":2"));
    }

    @Test
    public void getDataMethodWithAnUnknownSyscodeFailsAndWarns() throws Exception {
        third.getDataMethod("{\"callback\":\"onData\",\"syscode\":\"nope\"}");
        waitForJs("javascript:onData(");
        assertEquals("javascript:onData('接口调用失败')", lastJs());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SingleButtonDialog);
    }

    @Test
    public void loginStatusAnswersTheSessionState() {
        sys.loginStatus("onStatus");
        assertEquals("javascript:onStatus('true')", lastJs());
    }

    @Test
    public void sessionStorageKeepsAValueEncrypted() {
        sys.setSessionStorage("draft", "合同草稿-7");
        assertEquals("合同草稿-7", sys.getSessionStorage("draft"));
    }

    @Test
    public void getCustNoAndPhoneAnswersNumberAndPhone() throws Exception {
        third.getCustNoAndPhone("onCust");
        waitForJs("javascript:onCust(");
        assertTrue(lastJs(), lastJs().contains("13800000001") && lastJs().contains("T001"));
    }

    @Test
    public void getPrivateDataMethodAnswersThePrivateData() throws Exception {
        third.getPrivateDataMethod("{\"callback\":\"onData\",\"syscode\":\"salary\"}");
        waitForJs("javascript:onData(");
        assertTrue(lastJs(), lastJs().startsWith("javascript:onData({\"month\":\"2026-11\""));
    }

    @Test
    public void getCustNoAfterTheSessionEndedWarnsOfTheTimeout() throws Exception {
        PortalLogin.reset();                         // the portal no longer knows the caller
        third.getCustNo("onCust");
        waitForJs("javascript:onCust(");
        assertEquals("javascript:onCust()", lastJs());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SingleButtonDialog);
    }
}
