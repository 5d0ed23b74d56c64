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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import com.brinevik.mbank.psbc.management.android.activity.LoginActivity;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.service.StoragePaths;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.permissions.PermissionsActivity;
import com.brinevik.mbank.util.security.AesCipher;
import com.brinevik.mbank.util.security.Base64Coder;
import com.brinevik.mbank.util.security.CryptoUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import javax.crypto.Cipher;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;
import stub.portal.PortalServer;
import com.brinevik.mbank.psbc.management.Screens;
import com.brinevik.mbank.psbc.management.android.fingerprint.FingerprintSupport;
import com.brinevik.mbank.psbc.management.android.fingerprint.TestKeyStore;


/** SysClientJs and ThirdJs actions, called as a page in WebViewActivity calls them: dialogs, session, storage, server calls, device, fingerprint. */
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
        UserSession.getInstance().setSessionEnded(false);   // set by sessionTimeout (message 4); the login screen clears it, and these tests log in without it
        UserSession.getInstance().setPendingUrl("");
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
    public void sessionStorageKeepsEachValueEncrypted() {
        sys.setSessionStorage("draft", "合同草稿-7");
        sys.setSessionStorage("step", "2");
        assertEquals("合同草稿-7", sys.getSessionStorage("draft"));
        assertEquals("2", sys.getSessionStorage("step"));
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

    private String nextScreen() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginOutEndsThePortalSessionAndOpensLogin() throws Exception {
        sys.loginOut();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(activity.isFinishing());
        PortalLogin.waitFor(() -> {                  // the portal forgets the teller once executeLogout arrives
            sys.getSession("{\"callback\":\"onSession\"}");
            try {
                waitForJs("javascript:onSession(");
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return "javascript:onSession({})".equals(lastJs());
        });
    }

    @Test
    public void postAnswersTheBodyAndStatus() throws Exception {
        sys.post("{\"url\":\"" + StoragePaths.resolveRootPath("channel/http.do") + "\","
                + "\"params\":\"{\\\"txcode\\\":\\\"loginService/getCurrentSession\\\"}\",\"success\":\"ok\",\"failure\":\"bad\"}");
        waitForJs("javascript:ok(");
        assertTrue(lastJs(), lastJs().contains("\"CUST_CODE\":\"T001\"") && lastJs().endsWith(",200)"));
    }

    @Test
    public void postToAMissingAddressAnswersTheStatus() throws Exception {
        sys.post("{\"url\":\"" + StoragePaths.resolveRootPath("channel/none.do") + "\","
                + "\"params\":\"{}\",\"success\":\"ok\",\"failure\":\"bad\"}");
        waitForJs("javascript:bad(");
        assertEquals("javascript:bad(404)", lastJs());
    }

    @Test
    public void encryptedTunnelRequestAnswersTheService() throws Exception {
        sys.encryptedTunnelRequest("{\"callback\":\"onTx\",\"service\":\"loginService\",\"method\":\"getCurrentSession\"}");
        waitForJs("javascript:onTx(");
        assertTrue(lastJs(), lastJs().contains("\"success\":true") && lastJs().contains("\"CUST_CODE\":\"T001\""));
    }

    @Test
    public void tunnelRequestsForAnUnknownServiceAnswerTheRefusal() throws Exception {
        sys.encryptedTunnelRequest("{\"callback\":\"onTx\",\"service\":\"nope\",\"method\":\"nothing\"}");
        waitForJs("javascript:onTx(");
        assertTrue(lastJs(), lastJs().contains("\"success\":false") && lastJs().contains("nope/nothing"));
        sys.unencryptedTunnelRequest("{\"callback\":\"onPlain\",\"service\":\"nope\",\"method\":\"nothing\"}");
        waitForJs("javascript:onPlain(");
        assertTrue(lastJs(), lastJs().contains("\"success\":false"));
    }

    @Test
    public void unencryptedTunnelRequestAnswersTheService() throws Exception {
        sys.unencryptedTunnelRequest("{\"callback\":\"onPlain\",\"service\":\"thirdCallService\",\"method\":\"getCustNo\"}");
        waitForJs("javascript:onPlain(");
        assertTrue(lastJs(), lastJs().contains("\"CUST_CODE\":\"T001\""));
    }

    @Test
    public void encryptDataIsOpenedByThePortalKeyAndItsAnswerByDecryptData() throws Exception {
        JSONObject sealed = new JSONObject(sys.encryptData("合同草稿-7"));
        JSONObject envelope = new JSONObject(sealed.getString("text"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(System.getProperty("portal.keys",
                new File(PortalServer.baseDir(), "target/portal").getPath()), "portal.p12"))) {
            ks.load(in, "portal".toCharArray());
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, ks.getKey("envelope", "portal".toCharArray()));
        String key = new String(rsa.doFinal(Base64Coder.decode(envelope.getString("key"))), StandardCharsets.UTF_8);
        assertEquals(sealed.getString("key"), key);
        assertEquals("合同草稿-7", CryptoUtil.decrypt(null, envelope.getString("data"), key));
        String answer = Base64Coder.encode(AesCipher.encrypt("已收到".getBytes(StandardCharsets.UTF_8),
                AesCipher.createKey(key.getBytes(StandardCharsets.UTF_8))));
        assertEquals("已收到", sys.decryptData(answer, key));
        assertNotEquals("已收到", sys.decryptData(answer, CryptoUtil.generateKey()));   // another key does not open it
    }

    @Test
    public void alertinfoOfTypeConfirmRunsTheChosenHandler() {
        sys.alertinfo("{\"title\":\"提示\",\"msg\":\"删除？\",\"ok_text\":\"删除\",\"ok_func\":\"remove\","
                + "\"type\":\"CONFIRM\",\"cancel_text\":\"取消\",\"cancel_func\":\"stay\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.llSure).performClick();
        assertEquals("javascript:remove()", lastJs());
    }

    @Test
    public void sessionTimeoutSignsOutAndOpensLogin() {
        sys.sessionTimeout("");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gotoLoginKeepsThePageToReturnTo() {
        sys.gotoLogin("{\"url\":\"page/dealtWith/dealtWith_list.html\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertEquals("page/dealtWith/dealtWith_list.html", UserSession.getInstance().getPendingUrl());
        sys.gotoLogin("{\"isRegist\":true}");         // message 3 closes the screen
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getUserInfoAnswersTheFirstSavedLoginName() {
        UserSession.getInstance().saveLoginName(activity, "T001", true);
        sys.getUserInfo("onUser");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onUser('T001')", lastJs());
        third.getUserInfo("{\"callback\":\"onInfo\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(lastJs(), lastJs().startsWith("javascript:onInfo(") && lastJs().contains("\"ch\":\"13\"")
                && lastJs().contains("13800000001"));
    }

    @Test
    public void firstLoginAnswersOneOnlyTheFirstTime() {
        sys.firstLogin("onFirst");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onFirst(1)", lastJs());
        sys.firstLogin("onFirst");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onFirst(0)", lastJs());
    }

    @Test
    public void goBackClosesTheScreenAndRaisesTheGoBackFlagOnce() {
        third.goBack();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        sys.getDoGoBackFlag("onFlag");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onFlag(0)", lastJs());
        sys.getDoGoBackFlag("onFlag");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onFlag(1)", lastJs());
    }

    @Test
    public void deviceActionsAnswerNetworkDeviceAndVersion() throws Exception {
        assertTrue(sys.netStatus());
        sys.getDeviceId("{\"fn\":\"onDevice\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(lastJs(), lastJs().matches("javascript:onDevice\\('.+'\\)"));
        third.getDeviceId("{\"fn\":\"onDigest\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(lastJs(), lastJs().matches("javascript:onDigest\\('.+'\\)"));
        sys.getSystemVersion("onVersion");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(lastJs(), lastJs().contains("\"CLIENT_OS\":\"A\""));
    }

    @Test
    public void gotoSystemBrowserOpensTheAddress() {
        sys.gotoSystemBrowser("https://bank.example/notice.html");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://bank.example/notice.html", next.getDataString());
    }

    @Test
    public void gotoSystemPhoneConfirmsAsksForThePermissionThenCalls() {
        sys.gotoSystemPhone("95580");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.llSure).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        PermissionsActivity perm = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(perm).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(perm).grantPermissions(Manifest.permission.CALL_PHONE);
        perm.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(ask, shadowOf(perm).getResultCode(), shadowOf(perm).getResultIntent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, next.getAction());
        assertEquals("tel:95580", next.getDataString());
    }

    @Test
    public void fingerprintActionsAnswerSupportAndStatus() {
        sys.supportFingerPrint("onSupport");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onSupport('0')", lastJs());
        sys.getFingerPrintStatus("onStatus");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onStatus('2')", lastJs());

        ShadowFingerprintManager fingers = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        EncryptedPrefs.putEncryptedString("T001" + AppConfig.fingerStatusKey, "ACTIVE");
        sys.supportFingerPrint("onSupport");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onSupport('1')", lastJs());
        sys.getFingerPrintStatus("onStatus");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onStatus('1')", lastJs());
    }

    private void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pageChromeActionsSecureTheWindowAndSelectTheHomeTab() {
        sys.preventScreenShot("");
        idle();
        assertTrue((activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0);
        android.widget.RadioButton home = activity.findViewById(R.id.rb_main_home);
        home.setChecked(false);
        UserSession.getInstance().setCurrentTab("work");
        sys.setSelectHomeTab();
        assertTrue(home.isChecked());
        assertEquals("home", UserSession.getInstance().getCurrentTab());
    }

    @Test
    public void hideWaitPanelClosesTheLoadingDialog() {
        sys.showWaitPanel("");
        idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        sys.hideWaitPanel();
        idle();
        assertFalse(wait.isShowing());
    }

    @Test
    public void gotoAppLaunchesTheInstalledApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.teller");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.example.teller";
            activityInfo.name = "com.example.teller.Main";
        }});
        sys.gotoApp("{\"android_packagename\":\"com.example.teller\",\"android_url\":\"https://bank.example/app.apk\"}");
        idle();
        assertEquals("com.example.teller.Main", nextScreen());
    }

    @Test
    public void gotoAppWithoutAPackageOpensTheAddress() {      // YTBaseActivity drops a second start within 1 s
        sys.gotoApp("{\"android_url\":\"https://bank.example/app.apk\"}");
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://bank.example/app.apk", next.getDataString());
    }

    @Test
    public void gotoSysSettingOpensTheSettings() {
        sys.gotoSysSetting();
        idle();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void checkRecordVoicePermissionAsksThenAnswersTheGrant() {
        sys.checkRecordVoicePermission("onMic");
        idle();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        PermissionsActivity perm = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(perm).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        shadowOf(perm).grantPermissions(Manifest.permission.RECORD_AUDIO);
        perm.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(ask, shadowOf(perm).getResultCode(), shadowOf(perm).getResultIntent());
        assertEquals("javascript:onMic('1')", lastJs());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        sys.checkRecordVoicePermission("onMic");
        idle();
        assertEquals("javascript:onMic(1)", lastJs());
    }

    @Test
    public void gotoIndexClosesTheScreen() {
        sys.gotoIndex();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openFingerAuthWithoutASavedAccountWarnsAndCloseFingerAuthClearsTheFlags() {
        EncryptedPrefs.putEncryptedString(AppConfig.lastRememberAccountKey, "");
        sys.openFingerAuth("onFinger");
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        EncryptedPrefs.putEncryptedString(AppConfig.lastRememberAccountKey, "T001");
        EncryptedPrefs.putEncryptedString("T001" + AppConfig.fingerStatusKey, "ACTIVE");
        EncryptedPrefs.putEncryptedString("13800000001" + AppConfig.fingerStatusKey, "ACTIVE");
        sys.closeFingerAuth();
        assertEquals("", EncryptedPrefs.getEncryptedString("T001" + AppConfig.fingerStatusKey, ""));
        assertEquals("", EncryptedPrefs.getEncryptedString("13800000001" + AppConfig.fingerStatusKey, ""));
    }

    @Test
    public void thirdImagePostAnswersTheBodyOrTheStatus() throws Exception {
        third.imagePost("{\"params\":{\"url\":\"" + StoragePaths.resolveRootPath("channel/dataTrans.do") + "\","
                + "\"txcode\":\"thirdCallService/getCustNo\"},\"success\":\"ok\",\"failure\":\"bad\"}");
        PortalLogin.waitFor(() -> {
            idle();
            return lastJs() != null && lastJs().startsWith("javascript:ok(");
        });
        assertTrue(lastJs(), lastJs().contains("\"CUST_CODE\":\"T001\"") && lastJs().endsWith(",200)"));
        third.imagePost("{\"params\":{\"url\":\"" + StoragePaths.resolveRootPath("channel/none.do") + "\"},"
                + "\"success\":\"ok\",\"failure\":\"bad\"}");
        PortalLogin.waitFor(() -> {
            idle();
            return lastJs() != null && lastJs().startsWith("javascript:bad(");
        });
        assertEquals("javascript:bad(404)", lastJs());
    }

    @Test
    public void openFingerAuthMatchTurnsFingerprintLoginOn() {
        EncryptedPrefs.putEncryptedString(AppConfig.lastRememberAccountKey, "T001&13800000001&1");
        ShadowFingerprintManager fingers = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(2);
        TestKeyStore.install();
        try {
            sys.openFingerAuth("onFinger");
            idle();
            assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请验证指纹"));
            fingers.authenticationSucceeds();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            assertEquals("javascript:onFinger('1')", lastJs());
            assertEquals("ACTIVE", EncryptedPrefs.getEncryptedString("T001&13800000001&1" + AppConfig.fingerStatusKey, ""));
            assertEquals("ACTIVE", EncryptedPrefs.getEncryptedString("13800000001" + AppConfig.fingerStatusKey, ""));
            assertFalse(FingerprintSupport.isFingerprintChanged(activity));
        } finally {
            TestKeyStore.remove();
        }
    }

    @Test
    public void openFingerAuthWithoutAKeyStoreWarnsAndItsButtonAnswersCancel() {
        // without a key store provider the dialog's key cannot be made
        EncryptedPrefs.putEncryptedString(AppConfig.lastRememberAccountKey, "T001");
        sys.openFingerAuth("onFinger");
        idle();
        assertEquals("指纹识别初始化失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_ll_finnger).performClick();
        idle();
        assertEquals("javascript:onFinger('3')", lastJs());
        assertEquals("", EncryptedPrefs.getEncryptedString("T001" + AppConfig.fingerStatusKey, ""));
    }
}
