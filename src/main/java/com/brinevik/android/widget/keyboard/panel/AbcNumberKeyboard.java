package com.brinevik.android.widget.keyboard.panel;

import android.content.Context;

import com.brinevik.basic.R;

/**
 * 字母数字键盘: the letter panel with a row of digits, and a switch to the sign panel.
 */
public class AbcNumberKeyboard extends AbcKeyboard {

    public AbcNumberKeyboard(Context context, boolean hasPreview, boolean shuffled, boolean highlighted) {
        super(context, hasPreview, shuffled, highlighted, R.layout.keyboard_abc_number);
    }
}
