package com.brinevik.mbank.psbc.management.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.screenshot.ShareRequest;
import com.brinevik.mbank.psbc.management.wxshare.WeChatShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The share popups as the web screen calls them (SysClientJs.showShareJs / showShareJsPic), on a machine without WeChat. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

    private Activity activity;
    private WebView webView;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        // the page engine's part: Robolectric's WebView neither measures itself nor holds a page (here 1000 px tall)
        webView = new WebView(activity) {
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
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Link share: the popup asks WeChat, which is not installed: the toast says so and the popup stays. */
    @Test
    public void linkShareWithoutWeChatSaysNotInstalled() {
        UrlSharePopup.getInstance().share(activity, webView, "标题", "描述", "", "https://wap.bank.example/a",
                "", "", webView, "shareDone");
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_friend).performClick();
        assertEquals("未安装微信APP!", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());
    }

    /** Type "5": the screen is captured now and shared from the popup; WeChat's answer will call the page's callback. */
    @Test
    public void screenshotShareCapturesAndHandsToWeChat() {
        ScreenshotSharePopup.getInstance().share(activity, webView, "标题", 10.0, 60.0, "5", webView, "picDone");
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_circle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertSame(webView, WeChatShare.webView);
        assertEquals("picDone", WeChatShare.currentUrl);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The long screenshot scrolls the page, stitches it and opens the popup when done. */
    @Test
    public void longScreenshotOpensPopupWhenStitched() {
        ShareRequest request = new ShareRequest.Builder(activity).setWebView(webView).setLongScreenshot(true)
                .setScrollDuration(300).build();
        ScreenshotSharePopup.getInstance().shareWithCallback(activity, webView, "标题", request, "5", webView, "longDone");
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(popup().isShowing());
        assertEquals(0, webView.getScrollY());
        popup().dismiss();
        request.release();
    }
}
