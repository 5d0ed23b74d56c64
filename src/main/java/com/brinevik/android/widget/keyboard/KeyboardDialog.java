/*
 * Shows a custom on-screen keyboard as a bottom-anchored dialog, feeds each key press into an
 * input buffer, and reports changes through an InputCallback and visibility through a
 * KeyboardListener. The constructor maps the public keyboard type to a panel mode. It then picks a
 * DecimalInputBuffer for money input or a SecureInputBuffer otherwise, inflates the layout and
 * loads a panel from KeyboardFactory. Panel key events pass through keyListener, which edits the
 * buffer and calls notifyInput; switch events change mode and reload the panel. The standard show
 * and dismiss are routed to showKeyboard and cancelKeyboard, and hideKeyboard is the one place
 * that really dismisses the dialog.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.input.DecimalInputBuffer;
import com.brinevik.android.widget.keyboard.input.InputBuffer;
import com.brinevik.android.widget.keyboard.input.SecureInputBuffer;
import com.brinevik.android.widget.keyboard.panel.BaseKeyboard;
import com.brinevik.mbank.psbc.management.android.widget.dialog.WaitDialog;
import com.brinevik.basic.R;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.VibrateHelper;

/**
 *  键盘对话框
 */
public class KeyboardDialog extends Dialog {

    /**
     * 键盘结果
     *
     */
    public static enum Result {
    	/**确定了输入内容*/
        OK,
        /**取消了键盘*/
        CANCEL,
    }

    /**
     * 键盘状态监听接口
     *
     */
    public interface KeyboardListener {
    	/**
    	 * 显示键盘事件
    	 * @param board - 键盘
    	 */
        void onShowKeyboard(KeyboardDialog board);

        /**
         * 隐藏键盘事件
         * @param board - 键盘
         * @param result - 键盘结果
         */
        void onHideKeyboard(KeyboardDialog board,Result result);
    }

    /**
     * 输入结果监听接口
     *
     */
    public interface InputCallback {
    	/**
    	 * 输入事件
    	 * @param board - 键盘
    	 * @param text - 输入内容（明文模式则为空）
    	 * @param length - 输入长度
    	 */
        void afterKeyInput(KeyboardDialog board,String text, int length);
    }

    /**
     * 键盘输入类型
     *
     */
    public static enum KeyboardType {
    	/**字符键盘*/
        CHARACTER,
        /**英文数字键盘*/
        ABC_NUMBER,
        /**普通数字键盘*/
        NUMBER,
        /**金额键盘(0.00)格式*/
        MONEY,
        /**身份证键盘*/
        IDCARD
    }
    /**
     * canceledOnTouch chooses the window flags in setupWindow; allowAbc, allowLetters and
     * signEnabled are only read when loadPanel passes them to KeyboardFactory.
     */
    protected boolean canceledOnTouch,allowAbc,allowLetters,signEnabled;
    /**
     * When true, InputCallback receives an empty string and only the length, while the buffer
     * still holds the typed input.
     */
    protected boolean plainText;
    /**
     * Window whose system soft keyboard is hidden on construction and again each time showKeyboard
     * runs.
     */
    protected IBinder windowToken;
    /**
     * Field the keyboard types for; outside touches that land inside this view's on-screen bounds
     * do not cancel the keyboard.
     */
    protected EditText targetEdit;
    protected KeyboardListener listener;
    protected InputCallback inputListener;
    /**
     * type keeps the requested keyboard type, while mode holds the panel mode now shown and
     * changes on panel switches; onSwitch reads type to pick the letter panel to return to.
     */
    protected KeyboardType type;
    protected BaseKeyboard.KeyboardType mode;
    /**
     * Created once in the constructor from the initial mode and shared by every panel, so typed
     * text survives panel switches.
     */
    private InputBuffer inputBuffer;
    private View rootView;
    /**
     * Stays null until KeyboardFactory returns a panel; while null, showKeyboard shows nothing.
     */
    private BaseKeyboard keyboardPanel;
    private FrameLayout titleLayout;
    private FrameLayout numberTitleLayout;
    private FrameLayout contentLayout;
    private TextView titleText;
    private Button cancelButton,cancelNumberButton,confirmNumberButton;
    private Context context;
    /**
     * Created lazily by the first showKeyboard with waitDialogEnabled set, and dismissed by
     * cancelKeyboard.
     */
    private WaitDialog waitDialog;
    private boolean waitDialogEnabled = false;

  
  
    /**
     * Order matters: applyKeyType must set mode before createInputBuffer tests it for MONEY, and
     * initViews loads the panel for that same mode.
     */
    public KeyboardDialog(Context context, KeyboardType type, boolean canceledOnTouch, boolean plain, boolean abc, boolean letters, boolean allowSign,
                   int maxLength, EditText targetEdit, boolean allowDot, IBinder windowToken) {
        super(context, R.style.TransparentNoFrameDialogStyle);
        this.context = context;
        this.type = type;
        this.canceledOnTouch = canceledOnTouch;
        this.plainText = plain;
        this.allowAbc = abc;
        this.allowLetters = letters;
        this.signEnabled = false;
        this.targetEdit = targetEdit;
        this.windowToken = windowToken;

        // Hides any system soft keyboard for the target window so it cannot overlap the custom
        // panel.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);

        applyKeyType(type);
        createInputBuffer(maxLength);

        initViews();
        bindListeners();
    }

    /**
     * Convenience form: not cancelled on outside touch, no ABC toggle, and letters allowed.
     */
    public KeyboardDialog(Context context, KeyboardType type, boolean plain, int maxLength,
                          EditText targetEdit, IBinder windowToken) {
        this(context, type, false, plain, false, true, true, maxLength, targetEdit, false, windowToken);
    }
    
    /**
     * Same as the form above, but the caller chooses whether letters are allowed; letters is
     * unboxed, so a null Boolean throws NullPointerException.
     */
    public KeyboardDialog(Context context, KeyboardType type, boolean plain, int maxLength,
            EditText targetEdit, Boolean letters, IBinder windowToken) {
this(context, type, false, plain, false, letters.booleanValue(), true, maxLength, targetEdit, false, windowToken);
}

    /**
     * Inflates the layout and sets it as content at full width and wrap-content height. Window
     * placement is applied before loadPanel runs, and contentLayout must already be found when
     * loadPanel adds the panel view.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_panel, null);
        numberTitleLayout = (FrameLayout) rootView.findViewById(R.id.flayout_keyboard_title_number);
        titleLayout = (FrameLayout) rootView.findViewById(R.id.flayout_keyboard_title);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.flayout_keyboard_content);
        // The cancel button is looked up inside titleLayout, while the other buttons and the title
        // text are looked up from the root view.
        cancelButton = (Button) titleLayout.findViewById(R.id.btnBoardCancel);
        confirmNumberButton = (Button) rootView.findViewById(R.id.btnBoardConfirmNumber);
        cancelNumberButton = (Button) rootView.findViewById(R.id.btnBoardCancelNumber);
        titleText = (TextView) rootView.findViewById(R.id.tvBoardTitleNumber);
        titleLayout.setVisibility(View.VISIBLE);
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setWindowAnimations(R.style.bottom_show_dialog_anim_style);

        View w = new View(context);
        w.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setupWindow();

        loadPanel();
    }
    /**
     * Both cancel buttons end in cancelKeyboard, and the confirm button first reports the current
     * text and then also cancels.
     */
    private void bindListeners() {
        setKeyboardTitle(R.string.keyboard_title_psbc);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelKeyboard();
            }
        });

        cancelNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelKeyboard();
            }
        });

        confirmNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In plain-text mode the callback gets an empty string and only the length.
                // cancelKeyboard runs afterwards, so the KeyboardListener sees Result.CANCEL even
                // after confirming; only the panel's OK key reports OK.
                if (inputListener != null) {
                    String keyText = plainText ? "" : inputBuffer.getText(plainText);
                    inputListener.afterKeyInput(KeyboardDialog.this, keyText, inputBuffer.getLength());
                }
                cancelKeyboard();
            }
        });
       
    }

    /**
     * MONEY mode gets a buffer that tracks integer and fraction digits separately, and every other
     * mode gets a SecureInputBuffer. The choice is made once, so later panel switches keep the
     * same buffer type.
     */
    private void createInputBuffer(int maxLength) {
    	if(mode == BaseKeyboard.KeyboardType.MONEY){
    		inputBuffer = new DecimalInputBuffer(maxLength);
    	}else{
    		inputBuffer = new SecureInputBuffer(maxLength);
    	}
    }

    /**
     * Anchors the dialog to the bottom of the screen at full width. Without outside-cancel the
     * window is non-touch-modal and watches outside touches, so taps elsewhere still reach the
     * screen behind and also arrive here as ACTION_OUTSIDE for onTouchEvent. With outside-cancel,
     * Dialog's own tap-outside handling closes it.
     */
    private void setupWindow() {
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (!canceledOnTouch) {
            // The flags are assigned rather than OR-ed in, so any flags already present in the
            // attributes are replaced.
            wlp.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            wlp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            setCanceledOnTouchOutside(true);
        }

        getWindow().setAttributes(wlp);
    }

    /**
     * CHARACTER maps to ABC_ALL, and the other names carry across unchanged; an unmatched value
     * leaves mode as it was.
     */
    private void applyKeyType(KeyboardType type) {
        switch (type) {
            case NUMBER:
                mode = BaseKeyboard.KeyboardType.NUMBER;
                break;
            case MONEY:
                mode = BaseKeyboard.KeyboardType.MONEY;
                break;
            case IDCARD:
                mode = BaseKeyboard.KeyboardType.IDCARD;
                break;
            case CHARACTER:
                mode = BaseKeyboard.KeyboardType.ABC_ALL;
                break;
            case ABC_NUMBER:
                mode = BaseKeyboard.KeyboardType.ABC_NUMBER;
                break;
            default:
                break;
        }
    }

    /**
     * On a null panel the previous panel and its view stay in place; otherwise the new panel gets
     * the shared keyListener and replaces whatever contentLayout held.
     */
    private void loadPanel() {
        BaseKeyboard panel = KeyboardFactory.createKeyboard(context, mode, allowAbc, allowLetters, signEnabled);
        if (panel != null) {
            keyboardPanel = panel;
            keyboardPanel.setKeyListener(keyListener);
            contentLayout.removeAllViews();
            contentLayout.addView(keyboardPanel.getRootView());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch inside the target field's screen rectangle keeps the keyboard open, edges
        // included. For example, a field at (40, 300) sized 600x80 keeps raw x from 40 to 640 and
        // y from 300 to 380.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (targetEdit != null) {
                int[] location = new int[2];
                targetEdit.getLocationOnScreen(location);
                if (event.getRawX() < location[0] || event.getRawX() > location[0] + targetEdit.getWidth()
                        || event.getRawY() < location[1] || event.getRawY() > location[1] + targetEdit.getHeight()) {
                    cancelKeyboard();
                }
            } else {
                cancelKeyboard();
            }
        }
        // Every event, handled or not, is still passed to Dialog.
        return super.onTouchEvent(event);
    }
    
    /**
     * 按键监听器
     */
    private BaseKeyboard.KeyboardListener keyListener = new BaseKeyboard.KeyboardListener() {
        // DELETE and CLEAN edit the buffer and report the change, while OK hides with Result.OK
        // without calling notifyInput; other actions are ignored.
        @Override
        public void onAction(BaseKeyboard.KeyAction action) {
            if (action == BaseKeyboard.KeyAction.DELETE) {
                inputBuffer.deleteLast();
                notifyInput();
            } else if (action == BaseKeyboard.KeyAction.CLEAN) {
                inputBuffer.clear();
                notifyInput();
            } else if (action == BaseKeyboard.KeyAction.OK) {
                hideKeyboard(Result.OK);
            }
        }

        // Calls VibrateHelper.vibrate with 100 for every key. In non-plain MONEY mode the
        // decrypted current text is then checked before the key is appended.
        @Override
        public void onInput(String text) {
            boolean isInvalid = false;
            VibrateHelper.vibrate(context, 100);
            if (!plainText && BaseKeyboard.KeyboardType.MONEY == mode) {    	
                String showText = inputBuffer.getText(plainText);
                // Empty buffer: a leading dot is turned into "0." so the amount starts with a
                // zero, and any other first key is accepted.
                if (showText == null || "".equals(showText)) {
                    if (".".equals(text)) {
                        isInvalid = false;
                        text = "0.";
                    } else {
                        isInvalid = false;
                    }
                } else if (-1 != showText.indexOf(".")) {
                    // 已有小数点时，拒绝再次输入小数点或超过两位小数
                    if (".".equals(text) || showText.indexOf(".") < showText.length() - 2) {
                        // For example, with "12.5" the dot is at index 2 and length-2 is 2, so one
                        // more digit is allowed; with "12.50" index 2 is below 3, so further keys
                        // are rejected.
                        isInvalid = true;
                    }
                }
                // A lone "0" is cleared before the next digit, so typing 0 then 5 gives "5" rather
                // than "05"; a dot after 0 keeps it as "0.".
                if(!StringUtils.isEmpty(showText) && showText.equals("0") && !text.equals(".")) {
                	inputBuffer.clear();
                }
            }
            if (!isInvalid) {
                inputBuffer.append(text);
                notifyInput();
            }
        }

        // Changes mode to the requested panel and reloads it; CHANGE_ABC picks the letter panel
        // matching the requested type and leaves mode as it was for other types.
        @Override
        public void onSwitch(BaseKeyboard.SwitchMode switchMode) {
            switch (switchMode) {
                case CHANGE_ABC:
                    if (type == KeyboardType.CHARACTER) {
                        mode = BaseKeyboard.KeyboardType.ABC_ALL;
                    } else if (type == KeyboardType.ABC_NUMBER) {
                        mode = BaseKeyboard.KeyboardType.ABC_NUMBER;
                    }
                    break;
                case CHANGE_SIGN:
                    mode = BaseKeyboard.KeyboardType.SIGN_ABC;
                    break;
                case CHANGE_NUMBER:
                    mode = BaseKeyboard.KeyboardType.NUMBER_ABC;
                default:break;
            }
            loadPanel();
        }
    };

    /**
     * 通知输入事件
     */
    private void notifyInput() {
        // In non-plain MONEY mode the integer part is parsed as a long to drop leading zeros. For
        // example, "007.5" is reported as "7.5", ".5" as "0.5" and "00" as "0". The length passed
        // on is still the buffer's raw count, and an integer part too large for a long makes
        // Long.valueOf throw NumberFormatException.
        if (inputListener != null) {
        	String text ="";
        	if(!plainText){
        		text = inputBuffer.getText(plainText);
        	}
        	if(!plainText && BaseKeyboard.KeyboardType.MONEY == mode){
	        	if(!StringUtils.isEmpty(text)){
	        		if(text.contains(".")){
	        			// The fraction keeps its dot, so "12.34" splits into "12" and ".34".
	        			String digtActual = text.substring(text.indexOf("."));
	        			String intgActual = text.substring(0,text.indexOf("."));
	        			if(StringUtils.isEmpty(intgActual)){
	        				intgActual = "0";
	        			}
	        			text = Long.valueOf(intgActual).longValue()+digtActual;
	        		}else{
	        			text = ""+Long.valueOf(text).longValue();
	        		}
	        	}
        	}
            inputListener.afterKeyInput(KeyboardDialog.this,text, inputBuffer.getLength());
        }
    }

    /**
     * 清空键盘内容
     */
    public void clearInput() {
        // Empties the buffer without notifying inputListener.
        inputBuffer.clear();
    }

    /**
     * 设置键盘输入内容
     * @param text - 输入内容
     * @param length - 键盘输入长度
     */
    public void setInputText(String text, int length) {
        // Passes both values straight to the buffer, whose setText decides how to read them; no
        // callback fires.
        inputBuffer.setText(text, length);
    }

    /**
     * 获取输入内容
     * @return 输入数字
     */
    public String getInputText() {
        // Always returns the decrypted text, whatever plainText is set to.
        return inputBuffer.getText(false);
    }

    /**
     * 设置标题（当前无效果）
     * @param resid - 标题字符串资源ID
     */
    public void setKeyboardTitle(int resid) {
        if (titleLayout == null) {

        }
    }

    /**
     * 设置等待框使能
     * @param enable - 是否显示
     */
	public void setWaitDialogEnabled(boolean enable) {
		this.waitDialogEnabled = enable;
	}

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // 打开键盘前先隐藏系统软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
		// The wait dialog comes up before the keyboard, and only when setWaitDialogEnabled turned
		// it on.
		if (waitDialogEnabled) {
			if (waitDialog == null) {
				waitDialog = new WaitDialog(context, R.style.dialogStyle);
			}
			waitDialog.show();
		}
        // The dialog is shown and onShowKeyboard fires only when a panel was loaded.
        if (keyboardPanel != null) {
            super.show();
            if (listener != null) {
                listener.onShowKeyboard(this);
            }
        }
    }

    /**
     * 取消键盘
     */
    public void cancelKeyboard() {
        if (waitDialog != null) {
        	waitDialog.dismiss();
        }
        hideKeyboard(Result.CANCEL);
    }

    /**
     * 隐藏键盘
     * @param result - 返回键盘结果
     */
    public void hideKeyboard(Result result) {
        // Calls Dialog.dismiss directly, because this class's dismiss override routes to
        // cancelKeyboard, which comes back here, and would recurse.
        super.dismiss();
        if (listener != null) {
            listener.onHideKeyboard(this,result);
        }
    }

    /**
     * Routes the standard Dialog.show through showKeyboard so the soft-keyboard hiding and the
     * listener callback also run.
     */
    @Override
    public void show() {
        showKeyboard();
    }

    /**
     * Any external dismiss counts as a cancel and reports Result.CANCEL.
     */
    @Override
    public void dismiss() {
        cancelKeyboard();
    }

    /**
     * 设置键盘监听
     * @param listener - 键盘监听器
     */
    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 设置输出监听
     * @param listener - 输入监听器
     */
    public void setInputListener(InputCallback listener) {
        this.inputListener = listener;
    }


}
