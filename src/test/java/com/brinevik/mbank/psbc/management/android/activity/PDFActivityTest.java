package com.brinevik.mbank.psbc.management.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.webview.PortalLogin;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stub.portal.PortalServer;

/** SysClientJs.loadPdfWithBase64String: the contract comes from the portal and opens in PDFActivity; its return request reaches the portal. */
@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        PortalLogin.login("T001", "123456");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        PortalLogin.reset();
    }

    private static boolean pumpUntil(long ms, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            if (condition.call()) {
                return true;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return false;
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void contractFromPortalOpensAndIsReturned() throws Exception {
        Intent page = new Intent(app, WebViewActivity.class).putExtra("MENU_URL", "page/executiveSign/main.html");
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        NativePlugin sysClient = (NativePlugin) shadowOf(findWebView(web.getWindow().getDecorView()))
                .getJavascriptInterface("SysClientJs");
        sysClient.loadPdfWithBase64String("{\"tranType\":\"01\",\"busiId\":\"B20260001\",\"cusName\":\"王小明\","
                + "\"certificateType\":\"01\",\"certNo\":\"110101199001011234\",\"busiType\":\"01\",\"typeText\":\"待签署\","
                + "\"backgroundColor\":\"#FFF3E0\",\"textColor\":\"#E65100\",\"btnType\":\"2\",\"callback\":\"pdfDone\"}");
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(pumpUntil(20000, () -> (started[0] = shadowOf(web).getNextStartedActivityForResult()) != null));
        assertEquals(AppConfig.pdfRequestCode, started[0].requestCode);
        String fileName = started[0].intent.getStringExtra("pdfFileName");
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        assertTrue(file.length() > 0);

        ActivityController<PDFActivity> controller = Robolectric.buildActivity(PDFActivity.class, started[0].intent).setup();
        final PDFActivity pdf = controller.get();
        assertEquals("授信业务合同", ((TextView) pdf.findViewById(R.id.title_normal_tv_title)).getText().toString());
        assertEquals("待签署", ((TextView) pdf.findViewById(R.id.tv_pdf_status)).getText().toString());
        PDFView pdfView = (PDFView) pdf.findViewById(R.id.pdf_view);
        assertEquals(1, ((ViewGroup) pdfView.getChildAt(0)).getChildCount());
        Button action = (Button) pdf.findViewById(R.id.bt_pdf_action);
        assertEquals("申请退回", action.getText().toString());

        action.performClick();
        assertNull(PortalServer.data().value("pdf.returns", "B20260001"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退回", ((TextView) dialog.findViewById(R.id.tvCancel)).getText().toString());
        dialog.findViewById(R.id.llCancel).performClick();
        assertTrue(pumpUntil(10000, pdf::isFinishing));
        assertNotNull(PortalServer.data().value("pdf.returns", "B20260001"));
        assertEquals(AppConfig.pdfClosedCode, shadowOf(pdf).getResultCode());
        controller.destroy();
        assertFalse(file.exists());
    }
}
