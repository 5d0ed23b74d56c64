package com.meldavik.live;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.plugin.JsBridgePlugin;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.utils.webview.PortalLogin;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewForThirdPageActivity;
import com.brinevik.utils.permissions.PermissionsActivity;
import com.meldavik.phoneface.ui.view.CameraSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three page actions start the liveness screen for a result with their parameters; the face
 * engine has no licence, the screen returns the refusal code and the host shows its text.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckFromPageTest {

    private static final String REFUSAL = "活体检测授权文件不存在";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        PortalLogin.login("T001", "123456");
    }

    @After
    public void tearDown() {
        PortalLogin.reset();
    }

    private void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static WebView webView(Activity host) {
        return (WebView) host.findViewById(R.id.webview);
    }

    /** Runs the liveness screen the host started, and hands its result back to the host. */
    private static String runLivenessFor(Activity host) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no liveness screen started", started);
        assertEquals(MeldaVikLiveActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity live = Robolectric.buildActivity(MeldaVikLiveActivity.class, started.intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((CameraSurfaceView) live.findViewById(R.id.cameraPreview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.isFinishing());
        assertEquals(1006, shadowOf(live).getResultCode());
        shadowOf(host).receiveResult(started.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent.getStringExtra(MeldaVikLiveActivity.EXTRA_PARAM);
    }

    @Test
    public void sysClientFaceCheckEndsInTheRefusalToast() {
        grantCamera();
        WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("MENU_URL", "page/index.html")).setup().get();
        ((NativePlugin) shadowOf(webView(host)).getJavascriptInterface("SysClientJs")).faceCheck("{\"callback\":\"faceDone\"}");
        String param = runLivenessFor(host);
        assertTrue(param, param.contains("<actionList>1278</actionList>") && param.contains("<difficultMode>2</difficultMode>"));
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void executiveSigningAsksForTheCameraThenEndsInTheRefusalToast() {
        WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("MENU_URL", "page/index.html")).setup().get();
        ((NativePlugin) shadowOf(webView(host)).getJavascriptInterface("SysClientJs")).faceCheckExecutiveSigning("{\"callback\":\"signDone\"}");

        ShadowActivity.IntentForResult ask = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        grantCamera();
        permissions.onRequestPermissionsResult(shadowOf(permissions).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertTrue(permissions.isFinishing());
        shadowOf(host).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());

        String param = runLivenessFor(host);
        assertTrue(param, param.contains("<actionList>2</actionList>"));
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdJsFaceCheckEndsInTheRefusalDialog() {
        grantCamera();
        WebViewForThirdPageActivity host = Robolectric.buildActivity(WebViewForThirdPageActivity.class,
                new Intent(app, WebViewForThirdPageActivity.class).putExtra("URL", PortalServer.BASE + "/page/dealtWith/dealtWith_list.html")
                        .putExtra("flag", "0").putExtra("title", "待办")).setup().get();
        ((JsBridgePlugin) shadowOf(webView(host)).getJavascriptInterface("ThirdJs")).faceCheck("{\"callback\":\"faceDone\"}");
        String param = runLivenessFor(host);
        assertTrue(param, param.contains("<actionList>1278</actionList>") && !param.contains("difficultMode"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), REFUSAL));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
