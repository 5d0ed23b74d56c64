package com.brinevik.mbank.psbc.management.utils.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.brinevik.mbank.psbc.management.android.database.DatabaseManager;
import com.brinevik.mbank.psbc.management.android.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.DigestUtil;
import com.brinevik.service.KillNotificationsService;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.JsonCallback;
import com.brinevik.service.request.ServiceRequest;

import java.util.function.BooleanSupplier;

import org.apache.http.impl.client.AbstractHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.portal.PortalServer;

/** Test support: starts the portal stand-in and signs a teller in as LoginActivity does. */
public final class PortalLogin {

    private PortalLogin() {
    }

    /** The screens bind KillNotificationsService: Robolectric hands them its binder. */
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KillNotificationsService.class),
                Robolectric.setupService(KillNotificationsService.class).onBind(null));
    }

    public static void login(String gyh, String password) throws Exception {
        prepare();
        PortalServer.start();
        if (StoragePaths.getRootDir() == null) {
            AppConfig.initUrls();
        }
        final boolean[] done = new boolean[2];
        ServiceRequest where = new ServiceRequest("loginService/executeLogin");
        where.put("GYH", gyh);
        where.put("LOGIN_TYPE", "PWD");
        where.put("GYMM", DigestUtil.digest(password + "{dhjdfu34i34u34-zmew8732dfhjd-" + gyh + "dfhjdf8347sdhxcye-ehjcbeww34}"));
        String key = CryptoUtil.generateKey();
        ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/http.do"), where,
                new JsonCallback<UserInfoVo>(UserInfoVo.class, key) {
                    @Override
                    public void onSuccess(UserInfoVo res) {
                        UserSession.getInstance().setUserInfo(res);
                        UserSession.getInstance().setLoggedIn(true);
                        UserSession.getInstance().setCookies(ApiClient.getCookies());
                        done[0] = done[1] = true;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        done[0] = true;
                    }
                }, key);
        waitFor(() -> done[0]);
        if (!done[1]) {
            throw new AssertionError("login refused");
        }
    }

    /**
     * After each test: signs out, back on the home tab, and drops the session cookie; MyApplication of the next test
     * initialises the database again (one per process on a phone).
     */
    public static void reset() {
        UserSession.getInstance().setLoggedIn(false);
        UserSession.getInstance().setCurrentTab("home");
        ((AbstractHttpClient) ApiClient.getHttpClient().getHttpClient()).getCookieStore().clear();
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
