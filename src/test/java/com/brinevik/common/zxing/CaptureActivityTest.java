package com.brinevik.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.brinevik.mbank.psbc.management.android.plugin.JsBridgePlugin;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.webview.PortalLogin;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewForThirdPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import stub.portal.PortalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static final String TEXT = "https://wap.bank.example/pay?id=42";

    private static BitMatrix qr(int size) throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, size, size);
    }

    private static void waitFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** ThirdJs.getScanCodeUrl: the camera frame (NV21 from the camera shadow) holding a QR code is decoded and its text
     *  goes to the page's callback in the third-party page screen; the torch button toggles the flash. */
    @Test
    public void scansQrFromCameraPreviewAndTogglesTorch() throws Exception {
        PortalLogin.login("T001", "123456");
        try {
            scanFromPage();
        } finally {
            PortalLogin.reset();
        }
    }

    private void scanFromPage() throws Exception {
        Intent pageIntent = new Intent(RuntimeEnvironment.getApplication(), WebViewForThirdPageActivity.class)
                .putExtra("URL", PortalServer.BASE + "/page/dealtWith/dealtWith_list.html").putExtra("flag", "0");
        WebViewForThirdPageActivity page = Robolectric.buildActivity(WebViewForThirdPageActivity.class, pageIntent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(com.brinevik.mbank.psbc.management.R.id.webview));
        ((JsBridgePlugin) web.getJavascriptInterface("ThirdJs")).getScanCodeUrl("scanDone");
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AppConfig.scanRequestCode, scan.requestCode);

        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
        CaptureActivity activity = controller.get();
        SurfaceView surfaceView = (SurfaceView) activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        assertTrue(activity.getCameraManager().isOpen());
        Field field = activity.getCameraManager().getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.getCameraManager());

        TextView lamp = (TextView) activity.findViewById(R.id.camera_flash_lamp);
        lamp.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(activity.getString(R.string.flash_lamp_close), lamp.getText().toString());
        lamp.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        int side = Math.min(w, h) * 3 / 4;
        BitMatrix m = qr(side);
        int left = (w - side) / 2, top = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) nv21[(top + y) * w + left + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        waitFinished(activity);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(TEXT, shadow.getResultIntent().getStringExtra("scan_result"));
        assertEquals(TEXT, shadow.getResultIntent().getStringExtra("scan_url"));
        controller.pause();
        assertTrue(!activity.getCameraManager().isOpen());

        shadowOf(page).receiveResult(scan.intent, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:scanDone(" + org.json.JSONObject.quote(TEXT) + ")", web.getLastLoadedUrl());
    }

    /** The album button opens the image picker; a picked QR picture is decoded and returned. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decodesQrPickedFromAlbum() throws Exception {
        BitMatrix m = qr(600);
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.findViewById(R.id.title_bar_right).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFinished(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TEXT, shadowOf(activity).getResultIntent().getStringExtra("scan_result"));
    }
}
