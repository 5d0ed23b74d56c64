package com.brinevik.mbank.psbc.management.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.screenshot.ShareRequest;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.mbank.psbc.management.wxshare.WeChatShare;
import com.brinevik.service.KillNotificationsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The share popups as the web screen calls them (SysClientJs.showShareJs / showShareJsPic), on a machine without WeChat. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The page's SysClientJs in the main web screen, the page holding the focus (the popups anchor there). */
    private NativePlugin openPage() {
        Application app = RuntimeEnvironment.getApplication();
        KillNotificationsService service = Robolectric.setupService(KillNotificationsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KillNotificationsService.class), service.onBind(new Intent()));
        Intent page = new Intent(app, WebViewActivity.class).putExtra("MENU_URL", "page/newIndex/index.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView pageView = findWebView(web.getWindow().getDecorView());
        shadowOf(web).setCurrentFocus(pageView);
        return (NativePlugin) shadowOf(pageView).getJavascriptInterface("SysClientJs");
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** SysClientJs.showShareJs: the popup asks WeChat, which is not installed: the toast says so and the popup stays. */
    @Test
    public void linkShareWithoutWeChatSaysNotInstalled() {
        openPage().showShareJs("{\"title\":\"标题\",\"msg\":\"描述\",\"url\":\"https://wap.bank.example/a\","
                + "\"shareType\":\"\",\"callback\":\"shareDone\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_friend).performClick();
        assertEquals("未安装微信APP!", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());
    }

    /** SysClientJs.showShareJsPic type "5": the screen is captured now and shared from the popup; WeChat's answer will call the page's callback. */
    @Test
    public void screenshotShareCapturesAndHandsToWeChat() {
        openPage().showShareJsPic("{\"beginPoxY\":10,\"endPoxY\":60,\"title\":\"标题\",\"callback\":\"picDone\",\"shareType\":\"5\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_circle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals("picDone", WeChatShare.shareCallback);
    }

    /** SysClientJs.showShareJsPic's long screenshot (ShareRequest) scrolls the page, stitches it and opens the popup. */
    @Test
    public void longScreenshotOpensPopupWhenStitched() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // the page engine's part: Robolectric's WebView neither measures itself nor holds a page (here 1000 px tall)
        WebView webView = new WebView(activity) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
            }

            @Override
            public int getContentHeight() {
                return (int) (1000 / getResources().getDisplayMetrics().density);
            }
        };
        activity.setContentView(webView);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        webView.scrollTo(0, 120);

        ShareRequest request = new ShareRequest.Builder(activity).setWebView(webView).setLongScreenshot(true)
                .setScrollDuration(300).build();
        ScreenshotSharePopup.getInstance().shareWithCallback(activity, webView, "标题", request, "5", webView, "longDone");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(popup().isShowing());
        assertEquals(120, webView.getScrollY());
        popup().dismiss();
        request.release();
    }
}
