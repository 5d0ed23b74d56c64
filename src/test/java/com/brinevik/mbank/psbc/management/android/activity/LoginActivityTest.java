package com.brinevik.mbank.psbc.management.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinevik.android.activity.ActivityStack;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.Screens;
import com.brinevik.mbank.psbc.management.android.fingerprint.TestKeyStore;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.utils.EncryptedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import stub.portal.PortalCore;
import stub.portal.PortalServer;

/** Login: every way in against the portal stand-in, from the program's start (splash, then login). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        login = Screens.startToLogin();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    /** Types text on the secure keyboard that the field opens, then closes it. */
    private void typeSecure(int fieldId, String text) throws Exception {
        YTSafeEditText field = (YTSafeEditText) login.findViewById(fieldId);
        Screens.tap(field);
        Screens.pump(100);
        for (char c : text.toLowerCase().toCharArray()) {
            String key = String.valueOf(c);
            // panels: letters, then "123" for digits; other labels switch back
            for (String panel : new String[] {"123", "ABC", "abc"}) {
                if (Screens.dialogTexts().contains(key)) {
                    break;
                }
                if (Screens.dialogTexts().contains(panel)) {
                    Screens.clickInDialog(panel);
                    Screens.pump(50);
                }
            }
            Screens.clickInDialog(key);
        }
        Screens.clickInDialog("完成");
        Screens.pump(100);
        assertEquals(text.toLowerCase(), field.getRealText());
    }

    private void fill(String account, String password) throws Exception {
        EditText acct = (EditText) login.findViewById(R.id.etAccount);
        acct.setText(account);
        typeSecure(R.id.etPassword, password);
    }

    private void pressLogin() throws Exception {
        Thread.sleep(1100); // the button ignores a second press within a second
        login.findViewById(R.id.btnLogin).performClick();
    }

    private void waitForTip(String text) throws Exception {
        assertTrue("tip " + text + ", shown: " + Screens.dialogTexts(),
                Screens.pumpUntil(20000, () -> Screens.dialogTexts().contains(text)));
    }

    @Test
    public void passwordLoginOpensTheHomePageAndReportsTheDevice() throws Exception {
        ((CheckBox) login.findViewById(R.id.cbSave)).setChecked(true);
        fill("T001", "123456");
        pressLogin();
        Intent web = Screens.waitForStart(WebViewActivity.class);
        assertNotNull("home page", web);
        assertEquals("page/index.html", web.getStringExtra("MENU_URL"));
        assertEquals("王小明", UserSession.getInstance().getUserInfo().getCUST_NAME());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("T001&13800000001&1", EncryptedPrefs.getEncryptedString(AppConfig.lastRememberAccountKey, ""));
        assertTrue(login.isFinishing());
        assertTrue("mobile info reported",
                Screens.pumpUntil(10000, () -> PortalServer.data().value("core.tokens", "T001") != null));
    }

    @Test
    public void loginAfterASessionTimeoutKeepsTheHomePageOpen() throws Exception {
        UserSession.getInstance().setSessionEnded(true);    // as SysClientJs.sessionTimeout leaves it, then it opens the login screen
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.pump(200);
        fill("T001", "123456");
        pressLogin();
        Intent web = Screens.waitForStart(WebViewActivity.class);
        WebViewActivity home = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertFalse(home.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheMessageThenTheCaptchaGuardsTheNextTry() throws Exception {
        fill("T001", "654321");
        pressLogin();
        waitForTip("柜员号或密码错误");
        assertEquals(View.VISIBLE, login.findViewById(R.id.llConfirmCode).getVisibility());
        final ImageView captcha = (ImageView) login.findViewById(R.id.ivConfirmCode);
        assertTrue("captcha image", Screens.pumpUntil(10000, () -> captcha.getDrawable() instanceof BitmapDrawable
                && PortalCore.lastCaptcha != null));
        Screens.clickInDialog("确 定");
        final Object first = captcha.getDrawable();
        PortalCore.lastCaptcha = null;
        Thread.sleep(1600); // the image ignores a tap within 1.5 s of the last press
        captcha.performClick();
        assertTrue("a tap reloads the captcha", Screens.pumpUntil(10000, () -> captcha.getDrawable() != first
                && PortalCore.lastCaptcha != null));

        typeSecure(R.id.etPassword, "123456");
        typeSecure(R.id.etConfirmCode, "ZZZZ".equals(PortalCore.lastCaptcha) ? "YYYY" : "ZZZZ");
        pressLogin();
        waitForTip("验证码错误，请重新输入");
        Screens.clickInDialog("确 定");

        typeSecure(R.id.etPassword, "123456");
        typeSecure(R.id.etConfirmCode, PortalCore.lastCaptcha);
        pressLogin();
        assertNotNull("home page", Screens.waitForStart(WebViewActivity.class));
    }

    @Test
    public void phoneLoginUsesTheBoundTellerAndRefusesAnUnboundPhone() throws Exception {
        ((CheckBox) login.findViewById(R.id.phoneNum)).performClick();
        fill("13900000009", "123456");
        pressLogin();
        waitForTip(app.getString(R.string.login_up_phone_num2));
        Screens.clickInDialog("确 定");

        fill("13800000001", "123456");
        pressLogin();
        assertNotNull("home page", Screens.waitForStart(WebViewActivity.class));
        assertEquals("T001", UserSession.getInstance().getUserInfo().getCUST_CODE());
    }

    @Test
    public void simplePasswordLeadsToTheChangePasswordPage() throws Exception {
        fill("T002", "000000");
        pressLogin();
        waitForTip("您的密码过于简单，可能存在风险，建议您去修改密码！");
        Screens.clickInDialog("确认");
        Intent web = Screens.waitForStart(WebViewActivity.class);
        assertEquals("page/changePasswordOfCust/changePasswordOfCust.html?CUST_NO=T002", web.getStringExtra("MENU_URL"));
    }

    @Test
    public void simplePasswordOnAPhoneLoginChangesTheBoundTellersPassword() throws Exception {
        ((CheckBox) login.findViewById(R.id.phoneNum)).performClick();
        fill("13800000002", "000000");
        pressLogin();
        waitForTip("您的密码过于简单，可能存在风险，建议您去修改密码！");
        Screens.clickInDialog("确认");
        Intent web = Screens.waitForStart(WebViewActivity.class);
        assertEquals("page/changePasswordOfCust/changePasswordOfCust.html?CUST_NO=T002", web.getStringExtra("MENU_URL"));
    }

    @Test
    public void simplePasswordKeptGoesToTheHomePage() throws Exception {
        fill("T002", "000000");
        pressLogin();
        waitForTip("您的密码过于简单，可能存在风险，建议您去修改密码！");
        Screens.clickInDialog("取消");
        Intent web = Screens.waitForStart(WebViewActivity.class);
        assertEquals("page/index.html", web.getStringExtra("MENU_URL"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyAndShortFieldsAreRefusedBeforeAnyRequest() throws Exception {
        pressLogin();
        waitForTip(app.getString(R.string.login_account_cannot_empty));
        Screens.clickInDialog("确 定");
        fill("T001", "123");
        pressLogin();
        waitForTip(app.getString(R.string.login_pwd_cannot_short));
    }

    @Test
    public void fingerprintLoginSignsInTheAccountThatTurnedItOn() throws Exception {
        // as the page's openFingerAuth leaves it after a login with the account remembered
        EncryptedPrefs.putEncryptedString(AppConfig.lastRememberAccountKey, "T001&13800000001&1");
        EncryptedPrefs.putEncryptedString("T001&13800000001&1" + AppConfig.fingerStatusKey, "ACTIVE");
        EncryptedPrefs.putEncryptedString("T001" + AppConfig.fingerStatusKey, "ACTIVE");
        ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        TestKeyStore.install();
        try {
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();   // the next start
            assertEquals(View.VISIBLE, login.findViewById(R.id.view_finger_login).getVisibility());
            waitForTip("请验证指纹");
            fingers.authenticationFails();
            waitForTip("指纹不匹配");
            Screens.clickInDialog("取消");
            login.findViewById(R.id.tvMore2).performClick();
            assertEquals(View.VISIBLE, login.findViewById(R.id.view_psw_login).getVisibility());
            ((EditText) login.findViewById(R.id.etAccount)).setText("T001");
            login.findViewById(R.id.tvMore).performClick();
            assertEquals(View.VISIBLE, login.findViewById(R.id.view_finger_login).getVisibility());
            waitForTip("请验证指纹");
            fingers.authenticationSucceeds();
            assertNotNull("home page", Screens.waitForStart(WebViewActivity.class));
            assertEquals("FGR", UserSession.getInstance().getUserInfo().getLOGIN_TYPE());
            assertEquals("T001", UserSession.getInstance().getUserInfo().getCUST_CODE());
        } finally {
            TestKeyStore.remove();
        }
    }

    @Test
    public void backAsksBeforeClosingEveryScreen() throws Exception {
        login.onBackPressed();
        waitForTip("您确定要退出客户端吗？");
        Screens.clickInDialog("取消");
        assertFalse(login.isFinishing());

        login.onBackPressed();
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            Screens.clickInDialog("确认");
            throw new AssertionError("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(login.isFinishing());
        assertTrue(ActivityStack.getInstance().activities.isEmpty());
    }
}
