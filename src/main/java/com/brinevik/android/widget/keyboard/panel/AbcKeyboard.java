package com.brinevik.android.widget.keyboard.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinevik.basic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字母键盘: letter keys with shift, delete, and switches to the number and sign panels.
 */
public class AbcKeyboard extends BaseKeyboard {

    private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";
    private static final String DIGITS = "1234567890";

    // Keys in layout order, found by their tags "letter" and "digit"
    private List<Button> letterButtons = new ArrayList<Button>();
    private List<Button> digitButtons = new ArrayList<Button>();
    private Button shiftButton;
    private boolean upperCase = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnAbcBoardShift) {
                upperCase = !upperCase;
                shiftButton.setSelected(upperCase);
                for (Button button : letterButtons) {
                    String label = button.getText().toString();
                    button.setText(upperCase ? label.toUpperCase() : label.toLowerCase());
                }
            } else if (keyListener != null) {
                if (id == R.id.btnAbcBoardDel) {
                    keyListener.onAction(KeyAction.DELETE);
                } else if (id == R.id.btnAbcBoardChangeNumber) {
                    keyListener.onSwitch(SwitchMode.CHANGE_NUMBER);
                } else if (id == R.id.btnAbcBoardChangeSign) {
                    keyListener.onSwitch(SwitchMode.CHANGE_SIGN);
                }
            }
        }
    };

    public AbcKeyboard(Context context, boolean hasPreview, boolean shuffled, boolean highlighted) {
        this(context, hasPreview, shuffled, highlighted, R.layout.keyboard_abc);
    }

    AbcKeyboard(Context context, boolean hasPreview, boolean shuffled, boolean highlighted, int layoutId) {
        super(context, hasPreview, shuffled, highlighted);
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        collectKeys(rootView);
        shiftButton = (Button) rootView.findViewById(R.id.btnAbcBoardShift);
        Button deleteButton = (Button) rootView.findViewById(R.id.btnAbcBoardDel);
        shiftButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        deleteButton.setOnLongClickListener(longClickListener);
        rootView.findViewById(R.id.btnAbcBoardChangeSign).setOnClickListener(clickListener);
        View numberButton = rootView.findViewById(R.id.btnAbcBoardChangeNumber);
        if (numberButton != null) {
            numberButton.setOnClickListener(clickListener);
        }
        if (shuffled) {
            shuffleKeys();
        } else {
            refreshKeys();
        }
    }

    private void collectKeys(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectKeys(group.getChildAt(i));
            }
        } else if ("letter".equals(view.getTag())) {
            letterButtons.add((Button) view);
        } else if ("digit".equals(view.getTag())) {
            digitButtons.add((Button) view);
        }
    }

    private void setLabels(List<Button> buttons, List<String> labels) {
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            styleKey(button);
            String label = labels.get(i);
            button.setText(upperCase ? label.toUpperCase() : label);
            button.setOnClickListener(keyClickListener);
        }
    }

    private static List<String> labels(String chars) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < chars.length(); i++) {
            list.add(String.valueOf(chars.charAt(i)));
        }
        return list;
    }

    @Override
    protected void refreshKeys() {
        setLabels(letterButtons, labels(LETTERS));
        setLabels(digitButtons, labels(DIGITS));
    }

    @Override
    protected void shuffleKeys() {
        List<String> letters = labels(LETTERS);
        List<String> digits = labels(DIGITS);
        Collections.shuffle(letters);
        Collections.shuffle(digits);
        setLabels(letterButtons, letters);
        setLabels(digitButtons, digits);
    }

    @Override
    protected void styleKey(Button button) {
        if (highlighted) {
            button.setBackgroundResource(R.drawable.key_number_bg_highlight_selector);
        } else {
            button.setBackgroundResource(R.drawable.key_number_bg_selector);
        }
    }
}
