package com.brinevik.mbank.psbc.management.utils.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.CheckBox;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.plugin.CalendarPlugin;
import com.brinevik.mbank.psbc.management.android.plugin.JsBridgePlugin;
import com.brinevik.mbank.psbc.management.android.plugin.KeyboardPlugin;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.android.widget.dialog.ConfirmCheckDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.TwoButtonDialog;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.TipDialog;
import com.brinevik.mbank.psbc.management.utils.webcache.WebCacheDao;
import com.brinevik.mbank.psbc.management.utils.webcache.WebCacheManager;
import com.brinevik.utils.EncryptedPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        PortalLogin.login("T001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("MENU_URL", "page/index.html");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @After
    public void tearDown() {
        PortalLogin.reset();
    }

    private NativePlugin sysClient() {
        return (NativePlugin) web.getJavascriptInterface("SysClientJs");
    }

    @Test
    public void opensThePageWithTheFourBridgesAndTheWatermark() {
        assertEquals(PortalServer.BASE + "/page/index.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("CalendarJs") instanceof CalendarPlugin);
        assertTrue(web.getJavascriptInterface("KeyboardJs") instanceof KeyboardPlugin);
        assertTrue(web.getJavascriptInterface("ThirdJs") instanceof JsBridgePlugin);
        assertTrue(sysClient() != null);
        assertEquals("T001", ((TextView) activity.findViewById(R.id.tvWaterMark2)).getText().toString());
    }

    @Test
    public void tabOpensItsPage() {
        activity.findViewById(R.id.rb_main_work).performClick();
        assertEquals(PortalServer.BASE + "/page/employeeDoor/index.html", web.getLastLoadedUrl());
    }

    @Test
    public void topBarAndBackRunThePageHandlers() {
        sysClient().initPageTitle("{\"title\":\"详情\",\"leftButton\":{\"text\":\"返回\",\"handler\":\"Page.back\"}}");
        assertEquals("详情", ((TextView) activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
        activity.findViewById(R.id.btnTopLeft).performClick();
        assertEquals("javascript:Page.back()", web.getLastLoadedUrl());

        sysClient().initPageTitle("{\"title\":\"详情\",\"leftButton\":{\"text\":\"\",\"handler\":\"native_func\"}}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheIndexPageAsksToExit() {
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TwoButtonDialog);
    }

    @Test
    public void aTouchOverTheSavedKeyboardHeightResizesThePage() {
        EncryptedPrefs.putString("KEYBOARD_HEIGHT", "300");   // as the layout listener saved it on an earlier run
        WebView page = (WebView) activity.findViewById(R.id.webview);
        // the page holds the focus, as a tap gives it on a phone (Robolectric's WebView takes no focus by itself)
        ReflectionHelpers.callInstanceMethod(View.class, page, "handleFocusGainInternal",
                ClassParameter.from(int.class, View.FOCUS_DOWN), ClassParameter.from(Rect.class, null));
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        activity.onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, screen - 100, 0));
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        activity.onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }

    @Test
    public void imagePostAnswersThePageWithTheDataTransReply() throws Exception {
        sysClient().imagePost("{\"params\":\"{\\\"txcode\\\":\\\"thirdMethodService/getCurrencyMethod\\\",\\\"syscode\\\":\\\"todo\\\"}\","
                + "\"success\":\"ok\",\"failure\":\"ko\"}");
        PortalLogin.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:ok("));
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.contains("\\\"count\\\":2") && js.endsWith(",200)"));
    }

    @Test
    public void imagePostFailureCallsTheFailureHandler() throws Exception {
        sysClient().imagePost("{\"params\":\"{broken\",\"success\":\"ok\",\"failure\":\"ko\"}");
        PortalLogin.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:ko("));
        assertEquals("javascript:ko(500)", web.getLastLoadedUrl());
    }

    @Test
    public void pageListedInRInfoIsServedFromTheCacheAfterOneFetch() throws Exception {
        WebCacheManager.getInstance().start();
        PortalLogin.waitFor(() -> WebCacheDao.loadVersion() != null);
        String url = PortalServer.BASE + "/page/use/main.html?tab=mine";
        byte[] page = Files.readAllBytes(new File("src/main/pages/page/use/main.html").toPath());
        WebResourceResponse first = web.getWebViewClient().shouldInterceptRequest((WebView) activity.findViewById(R.id.webview), url);
        assertArrayEquals(page, readAll(first.getData()));
        assertEquals("text/html", first.getMimeType());
        AtomicInteger fetches = new AtomicInteger();
        PortalServer.registerPath("page/use/main.html", ex -> {
            fetches.incrementAndGet();
            PortalServer.send(ex, 200, "text/html", page);
        });
        WebResourceResponse second = web.getWebViewClient().shouldInterceptRequest((WebView) activity.findViewById(R.id.webview), url);
        assertArrayEquals(page, readAll(second.getData()));
        assertEquals(0, fetches.get());
    }

    // File chooser and result hub

    private AtomicReference<Uri[]> showImageChooser(final boolean capture) {
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        web.getWebChromeClient().onShowFileChooser((WebView) activity.findViewById(R.id.webview),
                picked::set, new WebChromeClient.FileChooserParams() {
                    @Override public int getMode() { return MODE_OPEN; }
                    @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    @Override public boolean isCaptureEnabled() { return capture; }
                    @Override public CharSequence getTitle() { return null; }
                    @Override public String getFilenameHint() { return null; }
                    @Override public Intent createIntent() { return null; }
                });
        return picked;
    }

    @Test
    public void fileChooserHandsThePickedUriToThePage() {
        AtomicReference<Uri[]> picked = showImageChooser(false);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals(AppConfig.fileChooserRequestCode, started.requestCode);
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(new Uri[]{uri}, picked.get());
    }

    @Test
    public void cameraChooserGivesTheCameraAGrantedContentUriAndThePhotoToThePage() {
        AtomicReference<Uri[]> picked = showImageChooser(true);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());   // a file:// address would throw on Android 7 and later
        assertTrue((started.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(new File(com.brinevik.utils.DeviceHelper.imagePath))}, picked.get());
    }

    @Test
    public void aPhotoThatWasNotSavedClosesTheWaitPanel() throws Exception {
        new File(android.os.Environment.getExternalStorageDirectory(), "image.png").delete();
        activity.onActivityResult(AppConfig.takePhotoRequestCode, Activity.RESULT_OK, null);
        PortalLogin.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resultHubOpensTheSignPageAfterThePrompt() {
        activity.onActivityResult(AppConfig.pdfRequestCode, AppConfig.pdfClosedCode, null);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("page/executiveSign/main.html"));
    }

    // Handler messages

    @Test
    public void waitPanelGivesUpAfterTheTimerWithATip() {
        sysClient().showWaitPanel("");
        ShadowLooper.idleMainLooper();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        ShadowLooper.idleMainLooper(101, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!wait.isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof SingleButtonDialog && tip.isShowing());
    }

    // MENU_DESC tip

    @Test
    public void menuTipIsNotShownAgainOnceTickedAndTheTabsWork() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("MENU_URL", "page/index.html")
                .putExtra("MENU_DESC", "{\"message\":\"请注意\",\"flag\":\"tipWork\"}");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ConfirmCheckDialog && tip.isShowing());
        ((CheckBox) tip.findViewById(R.id.cbNotice)).setChecked(true);
        tip.findViewById(R.id.tvDialogSureConfirm).performClick();
        assertTrue(!tip.isShowing());
        page.findViewById(R.id.rb_main_work).performClick();
        assertEquals(PortalServer.BASE + "/page/employeeDoor/index.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog() == tip);
    }

    @Test
    public void eachServiceTipClosesItself() {
        TipDialog.showTip(activity, "服务请求异常，请稍候重试！");
        Dialog first = ShadowDialog.getLatestDialog();
        TipDialog.showTip(activity, "服务请求异常，请稍候重试！");
        Dialog second = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.dialog_sure_ll).performClick();
        assertTrue(!first.isShowing() && second.isShowing());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
