package com.brinevik.mbank.psbc.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.android.activity.LoginActivity;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.utils.webview.PortalLogin;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.service.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.portal.PortalServer;

/**
 * The walk from the start on a phone of 360 x 740 dp, by touch: the login screen, its tip and secure keyboard, the
 * home page's top bar and tabs, and the exit dialog. Each touch goes to its window at the control's centre, as a
 * finger's does; the control must be whole on the screen, show a word or an image, and be the one that takes the touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @After
    public void tearDown() {
        PortalLogin.reset();
        PortalServer.stop();
    }

    @Test
    public void fromTheStartEachControlIsOnTheScreenAndTakesItsTouch() throws Exception {
        LoginActivity login = Screens.startToLogin();
        assertOnScreen(login.findViewById(R.id.cbSave));

        touch(login.findViewById(R.id.tvMore));              // fingerprint login is not turned on: a tip says where
        touch(Screens.inDialog("确 定"));
        assertTrue(Screens.dialogs().isEmpty());

        CheckBox byPhone = login.findViewById(R.id.phoneNum);
        touch(byPhone);
        assertTrue(byPhone.isChecked());
        touch(byPhone);
        touch(login.findViewById(R.id.etAccount));
        ((EditText) login.findViewById(R.id.etAccount)).setText("T001");   // typed on the phone's own keyboard
        touch(login.findViewById(R.id.etPassword));
        touch(Screens.inDialog("123"));
        for (char c : "123456".toCharArray()) {
            touch(Screens.inDialog(String.valueOf(c)));
        }
        touch(Screens.inDialog("完成"));
        touch(login.findViewById(R.id.btnLogin));
        Intent toHome = Screens.waitForStart(WebViewActivity.class);
        assertNotNull("login opens the home page", toHome);
        WebViewActivity home = Robolectric.buildActivity(WebViewActivity.class, toHome).setup().get();

        home.onBackPressed();                                 // on the index page: leave the app?
        Screens.pump(100);
        touch(Screens.inDialog("取消"));
        assertTrue(Screens.dialogs().isEmpty());
        assertFalse(home.isFinishing());

        WebView page = home.findViewById(R.id.webview);
        // the page moves on to the tab page and sets its top bar
        shadowOf(page).getWebViewClient().onPageStarted(page, StoragePaths.resolveCachePath("page/newIndex/index.html"), null);
        ((NativePlugin) shadowOf(page).getJavascriptInterface("SysClientJs"))
                .initPageTitle("{\"title\":\"首页\",\"leftButton\":{\"text\":\"返回\",\"handler\":\"Page.back\"}}");
        Screens.pump(100);
        touch(home.findViewById(R.id.btnTopLeft));
        assertEquals("javascript:Page.back()", shadowOf(page).getLastLoadedUrl());
        for (int tab : new int[] {R.id.rb_main_home, R.id.rb_main_todo, R.id.rb_main_mine}) {
            assertOnScreen(home.findViewById(tab));
        }
        touch(home.findViewById(R.id.rb_main_work));
        assertEquals(PortalServer.BASE + "/page/employeeDoor/index.html", shadowOf(page).getLastLoadedUrl());
    }


    /** Whole inside its window, and the window inside the screen; it shows a word or an image. */
    private static void assertOnScreen(View v) {
        String name = v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "");
        Rect seen = new Rect();
        assertTrue(name + " is not shown", v.getGlobalVisibleRect(seen));
        assertEquals(name + " is cut off at " + seen, v.getWidth() * v.getHeight(), seen.width() * seen.height());
        DisplayMetrics screen = v.getResources().getDisplayMetrics();
        assertTrue(name + "'s window is larger than the screen",
                v.getRootView().getWidth() <= screen.widthPixels && v.getRootView().getHeight() <= screen.heightPixels);
        boolean shows = v.getBackground() != null
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null
                || v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null
                        || ((TextView) v).getCompoundDrawables()[0] != null);
        assertTrue(name + " shows neither a word nor an image", shows);
    }

    /** A finger's tap at the view's centre, sent to its window; the view (or the clickable row it sits in) must take it. */
    private static void touch(View v) throws Exception {
        assertOnScreen(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View taker = taker(v.getRootView(), x, y);
        assertTrue(v + " is under " + taker, within(taker, v) || within(v, taker));
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.pump(100);
    }

    /** Whether the view is the outer view or lies inside it. */
    private static boolean within(View view, View outer) {
        for (View p = view; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }

    /** The topmost clickable view under a point of the window (drawn last, deepest first), as a touch finds it. */
    private static View taker(View v, float x, float y) {
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) v).getChildAt(i);
                int[] at = new int[2];
                child.getLocationInWindow(at);
                if (child.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + child.getWidth()
                        && y >= at[1] && y < at[1] + child.getHeight()) {
                    View found = taker(child, x, y);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return v.isClickable() ? v : null;
    }
}
