package com.brinevik.android.widget.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinevik.android.widget.keyboard.crypto.DefaultTextCipher;
import com.brinevik.basic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The secure keyboard as a login field uses it: YTSafeEditText shows KeyboardDialog, its panels
 * type into per-key encrypted segments, and the field reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardTest {

    private YTSafeEditText field(Activity activity, String type, String encrypt) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.keyboardType, type)
                .addAttribute(R.attr.isEncrypt, encrypt)
                .build();
        YTSafeEditText edit = new YTSafeEditText(activity, attrs);
        activity.setContentView(edit);
        long now = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    private static Button key(Dialog dialog, String label) {
        Button found = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("no key " + label, found);
        return found;
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && view.isShown() && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void passwordDigitsShowAsBulletsAndReadBackThroughTheCipher() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YTSafeEditText edit = field(activity, "1", "true");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        key(dialog, "1").performClick();
        key(dialog, "9").performClick();
        key(dialog, "0").performClick();
        assertEquals("\u2022\u2022\u2022", edit.getText().toString());
        assertEquals("190", edit.getRealText());
        click(dialog, R.id.btnNumBoardDel);
        assertEquals("19", edit.getRealText());
        assertEquals("\u2022\u2022", edit.getText().toString());
    }

    @Test
    public void letterPanelShiftsAndSwitchesToSignsAndDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YTSafeEditText edit = field(activity, "0", "false");
        Dialog dialog = ShadowDialog.getLatestDialog();
        key(dialog, "a").performClick();
        click(dialog, R.id.btnAbcBoardShift);
        key(dialog, "B").performClick();
        click(dialog, R.id.btnAbcBoardChangeSign);
        if (find(dialog.getWindow().getDecorView(), "@") == null) {
            click(dialog, R.id.btnSignBoardDown);
        }
        key(dialog, "@").performClick();
        click(dialog, R.id.btnSignBoardChangeAbc);
        click(dialog, R.id.btnAbcBoardChangeNumber);
        key(dialog, "7").performClick();
        assertEquals("aB@7", edit.getText().toString());
        assertEquals("aB@7", edit.getRealText());
    }

    @Test
    public void moneyPanelKeepsOneDotAndTwoDecimals() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YTSafeEditText edit = field(activity, "2", "false");
        Dialog dialog = ShadowDialog.getLatestDialog();
        key(dialog, "1").performClick();
        key(dialog, ".").performClick();
        key(dialog, "5").performClick();
        key(dialog, ".").performClick();
        key(dialog, "2").performClick();
        key(dialog, "3").performClick();
        assertEquals("1.52", edit.getText().toString());
        // an amount handed in (as the page's money keyboard does) reads back as given
        edit.setInputText("30.25", 5);
        assertEquals("30.25", edit.getRealText());
        // one with no whole part is erased key by key
        edit.setInputText(".5", 2);
        key(dialog, "删除").performClick();
        key(dialog, "删除").performClick();
        assertEquals("", edit.getRealText());
    }

    @Test
    public void segmentsNeedTheirOwnKey() {
        DefaultTextCipher cipher = new DefaultTextCipher();
        String key = cipher.getKey();
        String enc = cipher.appendEncrypted(cipher.appendEncrypted("", "4", key), "2", key);
        String[] segments = enc.split("\u001F");
        assertEquals(2, segments.length);
        assertNotEquals("4", segments[0]);
        assertNotEquals("2", segments[1]);
        assertEquals("42", cipher.decryptSegments(enc, 2, key));
        assertNotEquals("42", cipher.decryptSegments(enc, 2, cipher.getKey()));
        assertEquals("4", cipher.decryptSegments(cipher.trimLastSegment(enc, key), 1, key));
    }
}
