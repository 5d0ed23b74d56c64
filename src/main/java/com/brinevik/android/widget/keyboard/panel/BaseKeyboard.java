/*
 * Shared base for the on-screen keyboard panels: it holds the context, the listener, an optional
 * key preview and the shuffled and highlighted flags, and supplies the click handlers that
 * subclasses attach to their buttons. A character key click shows the preview and passes the
 * button's text to KeyboardListener.onInput, while a long press sends KeyAction.CLEAN. Subclasses
 * call this constructor, then inflate rootView and label their keys through refreshKeys or
 * shuffleKeys, styling each key with styleKey.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public abstract class BaseKeyboard {
    protected View rootView;

    /**
     * 按钮事件
     */
    public static enum KeyAction {
        OK, CANCEL, DELETE, CLEAN
    }

    /**
     * 将按钮转换键盘的模式
     */
    public static enum SwitchMode {
        CHANGE_NUMBER, CHANGE_ABC, CHANGE_SIGN
    }

    protected Context context;
    protected KeyboardListener keyListener;
    protected KeyPreview preview;

    protected boolean shuffled;
    protected boolean highlighted;

    /**
     * 按钮点击事件
     */
    protected View.OnClickListener keyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The preview is hidden before it is shown because KeyPreview.placePopup only draws
            // when its view is not attached, so without hide a quick second tap would keep showing
            // the first key's label.
            Button button = (Button) v;
            if (preview != null) {
                preview.hide();
                preview.show(button);
            }
            if (null != keyListener) {
                // The button's current text is what gets input, so after shuffling the typed
                // character follows the label, not the key's position.
                keyListener.onInput(button.getText().toString());
            }
        }
    };
    /**
     * 长按事件
     */
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (null != keyListener) {
                keyListener.onAction(KeyAction.CLEAN);
            }
            // Returning true consumes the long press, so Android does not also deliver a click
            // when the finger is lifted.
            return true;
        }
    };


    public BaseKeyboard(Context context, boolean hasPreview,
                        boolean shuffled, boolean highlighted) {
        this.context = context;
        // Without a preview the field stays null and keyClickListener skips the preview step.
        if (hasPreview) {
            this.preview = new KeyPreview(context);
        }
        this.shuffled = shuffled;
        this.highlighted = highlighted;
    }

    public interface KeyboardListener {
        void onInput(String text);

        void onSwitch(SwitchMode mode);

        void onAction(KeyAction action);
    }

    /**
     * 提供给外接一个面板的接口
     *
     * @return
     */
    public View getRootView() {
        // Null until a subclass inflates its layout in its own constructor.
        return this.rootView;
    }

    public void setKeyListener(KeyboardListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * 一般刷新
     */
    protected abstract void refreshKeys();

    /**
     * 打乱方式
     */
    protected abstract void shuffleKeys();

    /**
     * button样式
     *
     * @param button
     */
    protected abstract void styleKey(Button button);


    /**
     * 键盘类型
     */
    public enum KeyboardType {

        NUMBER, MONEY, IDCARD, ABC_ALL, ABC_NUMBER, NUMBER_ABC, SIGN_ABC
    }
}
