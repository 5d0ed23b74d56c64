/*
 * Picks and constructs the keyboard panel for a requested type, passing the random-layout,
 * highlight and zoom flags through unchanged.
 */
package com.brinevik.android.widget.keyboard;

import android.content.Context;

import com.brinevik.android.widget.keyboard.panel.AbcKeyboard;
import com.brinevik.android.widget.keyboard.panel.AbcNumberKeyboard;
import com.brinevik.android.widget.keyboard.panel.BaseKeyboard;
import com.brinevik.android.widget.keyboard.panel.NumberKeyboard;
import com.brinevik.android.widget.keyboard.panel.SignKeyboard;

final class KeyboardFactory {
    /**
     * NUMBER, MONEY, IDCARD and NUMBER_ABC all share NumberKeyboard, the only panel that is also
     * given the type, while ABC_ALL, ABC_NUMBER and SIGN_ABC each get their own panel class.
     */
    static BaseKeyboard createKeyboard(Context context, BaseKeyboard.KeyboardType type, boolean isRandom,
                                       boolean isHighlight, boolean isShowZoom) {
        // Stays null for any type without a case, so callers can get null back; a null type throws
        // NullPointerException at the switch.
        BaseKeyboard keyboard = null;
        switch (type) {
            case NUMBER:
                keyboard = new NumberKeyboard(context, isRandom, isHighlight, isShowZoom, type);
                break;
            case MONEY:
                keyboard = new NumberKeyboard(context, isRandom, isHighlight, isShowZoom, type);
                break;
            case IDCARD:
                keyboard = new NumberKeyboard(context, isRandom, isHighlight, isShowZoom, type);
                break;
            case ABC_ALL:
                keyboard = new AbcKeyboard(context, isRandom, isHighlight, isShowZoom);
                break;
            case ABC_NUMBER:
                keyboard = new AbcNumberKeyboard(context, isRandom, isHighlight, isShowZoom);
                break;
            case NUMBER_ABC:
                keyboard = new NumberKeyboard(context, isRandom, isHighlight, isShowZoom, type);
                break;
            case SIGN_ABC:
                keyboard = new SignKeyboard(context, isRandom, isHighlight, isShowZoom);
                break;
        }

        return keyboard;
    }
}
