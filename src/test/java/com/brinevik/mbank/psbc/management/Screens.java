package com.brinevik.mbank.psbc.management;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What a screen shows (visible texts, dialogs), and the main looper run while background work ends. */
public final class Screens {

    private Screens() {
    }

    /** What the system does when a screen binds the app's KillNotificationsService. */
    public static void bindServices(android.app.Application app) {
        com.brinevik.service.KillNotificationsService service =
                org.robolectric.Robolectric.setupService(com.brinevik.service.KillNotificationsService.class);
        android.content.Intent intent = new android.content.Intent(app, com.brinevik.service.KillNotificationsService.class);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    /**
     * The program's start as the user meets it: the portal stand-in afresh, the permissions the splash screen asks for
     * granted, then the login screen that the splash screen opens.
     */
    public static com.brinevik.mbank.psbc.management.android.activity.LoginActivity startToLogin() throws Exception {
        stub.portal.PortalData.reload();
        stub.portal.PortalServer.start();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        bindServices(app);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.Robolectric.buildActivity(com.brinevik.mbank.psbc.management.android.activity.SplashActivity.class).setup();
        android.content.Intent toLogin = waitForStart(com.brinevik.mbank.psbc.management.android.activity.LoginActivity.class);
        if (toLogin == null) {
            throw new AssertionError("splash opens no login screen");
        }
        com.brinevik.mbank.psbc.management.android.activity.LoginActivity login = org.robolectric.Robolectric
                .buildActivity(com.brinevik.mbank.psbc.management.android.activity.LoginActivity.class, toLogin).setup().get();
        pump(200);
        return login;
    }

    /** Runs the main looper for about ms milliseconds of device time and of real time (network threads). */
    public static void pump(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Pumps until the condition holds or ms pass. */
    public static boolean pumpUntil(long ms, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            if (condition.call()) {
                return true;
            }
            pump(50);
        }
        return condition.call();
    }

    /** Pumps until the app starts a screen of this class (earlier starts of other screens are passed over); its intent, or null. */
    public static android.content.Intent waitForStart(final Class<? extends Activity> cls) throws Exception {
        final android.content.Intent[] found = new android.content.Intent[1];
        pumpUntil(20000, () -> {
            android.content.Intent i = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (h != null && h.length() > 0) {
                out.add("[" + h + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** A finger tap (down, up) on the view. */
    public static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Dialogs on screen now, newest last. */
    public static List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.add(d);
            }
        }
        return out;
    }

    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : dialogs()) {
            out.addAll(texts(d.getWindow().getDecorView()));
        }
        return out;
    }

    /** The dialog showing this text (its first view with that text is clicked by clickText). */
    public static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The first view showing text in the newest dialog that has it. */
    public static View inDialog(String text) {
        List<Dialog> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            View v = find(ds.get(i).getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no dialog shows " + text + ": " + dialogTexts());
    }

    /** Clicks the view showing text in the newest dialog that has it (or its clickable parent). */
    public static void clickInDialog(String text) {
        View v = inDialog(text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder();
        sb.append("screen ").append(a.getClass().getSimpleName()).append('\n');
        sb.append("  shows: ").append(texts(a.getWindow().getDecorView())).append('\n');
        for (Dialog d : dialogs()) {
            sb.append("  dialog ").append(d.getClass().getSimpleName()).append(": ")
                    .append(texts(d.getWindow().getDecorView())).append('\n');
        }
        return sb.toString();
    }
}
