/*
 * A text field that takes input from a custom KeyboardDialog panel instead of the system keyboard,
 * and can show the value as bullets. When XML attributes are given, setup reads the panel
 * settings, creates the dialog, registers this view as its input and show/hide listener, and
 * installs a touch handler that opens it. The dialog keeps the real input and reports each change
 * through afterKeyInput, getRealText reads it back, and show/hide events go on to an optional
 * KeyboardStateListener.
 */
package com.brinevik.android.widget.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinevik.basic.R;

public class YTSafeEditText extends EditText
        implements KeyboardDialog.InputCallback, KeyboardDialog.KeyboardListener {
    private boolean mIsModalMode;

    private boolean mIsEncrypt;

    private boolean mIsShowEnlargeView;

    private boolean mIsKeyRandom;

    private boolean mIsKeyHighlight;

    private int mMaxInputLen;

    /**
     * Text actually displayed: the input itself, or a run of bullets of the same length when
     * mIsEncrypt is set.
     */
    private String mShowText;

    private KeyboardDialog.KeyboardType mKeyboardType;

    /**
     * Stays null when the view is built without attributes, and the text methods below then fall
     * back to the field's own text.
     */
    public KeyboardDialog mKeyboard;

    private KeyboardStateListener keyboardListener;

    /**
     * Constructor for pure java code
     *
     * @param context
     */
    public YTSafeEditText(Context context) {
        // Null attributes make initAttributes skip all setup, so this yields a plain field with no
        // keyboard dialog or touch hook.
        this(context, null);
    }

    /**
     * Constructor for xml layout
     *
     * @param context
     * @param attrs
     */
    public YTSafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Constructor for style override
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public YTSafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.SafeEditText);
            mKeyboardType = KeyboardDialog.KeyboardType.CHARACTER;
            int keyType = a.getInt(R.styleable.SafeEditText_keyboardType, 0);

            // Values 0 to 4 select a type; any other value keeps the CHARACTER default set just
            // above.
            switch (keyType) {
                case 0:
                    mKeyboardType = KeyboardDialog.KeyboardType.CHARACTER;
                    break;
                case 1:
                    mKeyboardType = KeyboardDialog.KeyboardType.NUMBER;
                    break;
                case 2:
                    mKeyboardType = KeyboardDialog.KeyboardType.MONEY;
                    break;
                case 3:
                    mKeyboardType = KeyboardDialog.KeyboardType.IDCARD;
                    break;
                case 4:
                    mKeyboardType = KeyboardDialog.KeyboardType.ABC_NUMBER;
                    break;
            }
            mIsModalMode = a.getBoolean(R.styleable.SafeEditText_isModal, false);
            mIsEncrypt = a.getBoolean(R.styleable.SafeEditText_isEncrypt, true);//默认是加密的
            mIsShowEnlargeView = a.getBoolean(R.styleable.SafeEditText_isShowEnlargeView, false);
            mIsKeyRandom = a.getBoolean(R.styleable.SafeEditText_IsKeyRandom, true);//默认是随机的
            mIsKeyHighlight = a.getBoolean(R.styleable.SafeEditText_isKeyHighlight, false);
            mMaxInputLen = a.getInt(R.styleable.SafeEditText_maxInputLen, 18);

            // Every attribute is read before this point because a TypedArray must not be used
            // after recycle.
            a.recycle();

            mKeyboard = new KeyboardDialog(
                    getContext(),
                    mKeyboardType,
                    mIsModalMode,
                    mIsEncrypt,
                    mIsShowEnlargeView,
                    mIsKeyRandom,
                    mIsKeyHighlight,
                    mMaxInputLen,
                    this,
                    false,
                    getWindowToken());

            mKeyboard.setInputListener(this);
            mKeyboard.setKeyboardListener(this);

            configAttachEditView();
        }
    }

    /**
     * Binding edittext events
     */
    private void configAttachEditView() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts: it closes any system soft keyboard for this window, takes
                // focus and opens the custom panel.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        InputMethodManager systemService = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        systemService.hideSoftInputFromWindow(YTSafeEditText.this.getWindowToken(), 0);
                        requestFocus();
                        mKeyboard.showKeyboard();
                        break;

                }
                // Consuming every touch event stops EditText's own touch handling, so a tap
                // neither moves the cursor nor raises the system keyboard.
                return true;
            }
        });
    }

    @Override
    public void afterKeyInput(KeyboardDialog dialog, String input, int len) {
        // The dialog passes its whole current input and length, so the display is replaced each
        // time rather than appended to.
        setShowText(input, len);
    }

    /**
     * The unmasked value lives in the dialog; without one, the field's displayed text is the only
     * copy.
     */
    public String getRealText() {
        if (mKeyboard == null) {
            return getText().toString();
        }
        return mKeyboard.getInputText();
    }

    /**
     * Stores the value first, then redraws from what getRealText returns, so the shown length
     * follows the stored value, not the len argument; with encryption on, setInputText("1234", 4)
     * shows four bullets.
     */
    public void setInputText(String input, int len) {
        setKeyboardText(input, len);
        input = getRealText();
        len = input.length();
        setShowText(input, len);
    }

    /**
     * When encrypting, the text is ignored and len bullets are built, so len 3 gives three dots;
     * otherwise the text is shown as given and len is unused.
     */
    private void setShowText(String text, int len) {
        mShowText = text;
        if (mIsEncrypt) {
            mShowText = "";
            for (int i = 0; i < len; i++) {
                mShowText += '\u2022';
            }
        }
        setText(mShowText);
        // Puts the caret after the last character after each replacement.
        Selection.setSelection(getText(), getText().length());
    }

    private void setKeyboardText(String text, int len) {
        if (mKeyboard == null) {
            setText(text);
            return;
        }
        mKeyboard.setInputText(text, len);
    }

    @Override
    public void onShowKeyboard(KeyboardDialog dialog) {
        // Show and hide events are forwarded only when a listener has been set, and are dropped
        // otherwise.
        if (keyboardListener != null) keyboardListener.onKeyboardShown(this);
    }

    @Override
    public void onHideKeyboard(KeyboardDialog dialog, KeyboardDialog.Result result) {
        if (keyboardListener != null) keyboardListener.onKeyboardHidden(this, result);
    }

    public void setKeyboardStateListener(KeyboardStateListener listener) {
        this.keyboardListener = listener;
    }

    public interface KeyboardStateListener {
        void onKeyboardShown(View view);

        void onKeyboardHidden(View view, KeyboardDialog.Result result);
    }
}
