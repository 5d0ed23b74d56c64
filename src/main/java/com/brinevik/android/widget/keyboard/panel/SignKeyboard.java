/*
 * Builds the symbol keypad from the keyboard_sign layout, which splits 32 symbol keys across two
 * pages switched with up and down buttons. The constructor inflates the layout, wires the page,
 * delete and switch keys to a local handler, shows page one, then labels the symbol keys in order
 * or in a shuffled order. Symbol keys use the base class handler, so their text is what reaches
 * the listener; delete sends DELETE, a long press on it sends CLEAN, and the switch key asks for
 * the letter keyboard.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinevik.basic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @description:符号键盘
 * 
 */
public class SignKeyboard extends BaseKeyboard {
	// 按钮
	private Button upButton;
	private Button downButton;
	private Button deleteButton;
	private Button changeAbcButton;

	// 面板
	private LinearLayout panelOne;
	private LinearLayout panelTwo;

	// 面板上的按钮ID
	private int[] signIds = new int[] { R.id.key_pad_sign_1,
			R.id.key_pad_sign_2, R.id.key_pad_sign_3, R.id.key_pad_sign_4,
			R.id.key_pad_sign_5, R.id.key_pad_sign_6, R.id.key_pad_sign_7,
			R.id.key_pad_sign_8, R.id.key_pad_sign_9, R.id.key_pad_sign_10,
			R.id.key_pad_sign_11, R.id.key_pad_sign_12, R.id.key_pad_sign_13,
			R.id.key_pad_sign_14, R.id.key_pad_sign_15, R.id.key_pad_sign_16,
			R.id.key_pad_sign_17, R.id.key_pad_sign_18, R.id.key_pad_sign_19,
			R.id.key_pad_sign_20, R.id.key_pad_sign_21, R.id.key_pad_sign_22,
			R.id.key_pad_sign_23, R.id.key_pad_sign_24, R.id.key_pad_sign_25,
			R.id.key_pad_sign_26, R.id.key_pad_sign_27, R.id.key_pad_sign_28,
			R.id.key_pad_sign_29, R.id.key_pad_sign_30, R.id.key_pad_sign_31,
			R.id.key_pad_sign_32 };
	private Button[] signButtons = new Button[signIds.length];

	/**
	 * Label resource for each key by index; it needs at least as many entries as signIds, because
	 * refreshKeys and shuffleKeys index it with values below signIds.length.
	 */
	private int[] signLabels = new int[] { R.string.char_60,
			R.string.char_62, R.string.char_123, R.string.char_125,
			R.string.char_40, R.string.char_41, R.string.char_91,
			R.string.char_93, R.string.char_36, R.string.char_61,
			R.string.char_92, R.string.char_124, R.string.char_38,
			R.string.char_37, R.string.char_94, R.string.char_96,
			R.string.char_44, R.string.char_46, R.string.char_63,
			R.string.char_33, R.string.char_58, R.string.char_59,
			R.string.char_64, R.string.char_126, R.string.char_95,
			R.string.char_45, R.string.char_34, R.string.char_39,
			R.string.char_47, R.string.char_35, R.string.char_42,
			R.string.char_43 };

	// 按钮的事件监听器
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Page switching works even without a listener; only delete and switch need one.
			int id = ((Button) v).getId();

			if (id == R.id.btnSignBoardUp) {
				Animation top_in = AnimationUtils.loadAnimation(context,
						R.anim.keyboard_sign_top_in);
				Animation bottom_out = AnimationUtils.loadAnimation(context,
						R.anim.keyboard_sign_bottom_out);

				panelOne.startAnimation(top_in);
				panelTwo.startAnimation(bottom_out);

				panelOne.setVisibility(View.VISIBLE);
				panelTwo.setVisibility(View.GONE);
				// The button for the page now shown becomes selected and unclickable and the other
				// becomes clickable, so only the button leading to the hidden page responds.
				upButton.setSelected(true);
				upButton.setClickable(false);
				downButton.setSelected(false);
				downButton.setClickable(true);
			} else if (id == R.id.btnSignBoardDown) {
				Animation top_out = AnimationUtils.loadAnimation(context,
						R.anim.keyboard_sign_top_out);
				Animation bottom_in = AnimationUtils.loadAnimation(context,
						R.anim.keyboard_sign_bottom_in);

				panelOne.startAnimation(top_out);
				panelTwo.startAnimation(bottom_in);

				panelOne.setVisibility(View.GONE);
				panelTwo.setVisibility(View.VISIBLE);
				// Mirror of the up branch: page two is shown, so only the up button stays
				// clickable.
				upButton.setSelected(false);
				upButton.setClickable(true);
				downButton.setSelected(true);
				downButton.setClickable(false);
			} else if (id == R.id.btnSignBoardDel) {
				if (keyListener != null) {
					keyListener.onAction(KeyAction.DELETE);
				}
			} else if (id == R.id.btnSignBoardChangeAbc) {
				if (keyListener != null) {
					keyListener.onSwitch(SwitchMode.CHANGE_ABC);
				}
			}
		}
	};

	public SignKeyboard(Context context, boolean hasPreview, boolean shuffled,
			boolean highlighted) {
		super(context, hasPreview, shuffled, highlighted);
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_sign, null);
		panelOne = (LinearLayout) rootView.findViewById(R.id.linearLayoutSignBoardOne);
		panelTwo = (LinearLayout) rootView.findViewById(R.id.linearLayoutSignBoardTwo);
		upButton = (Button) rootView.findViewById(R.id.btnSignBoardUp);
		downButton = (Button) rootView.findViewById(R.id.btnSignBoardDown);
		deleteButton = (Button) rootView.findViewById(R.id.btnSignBoardDel);
		changeAbcButton = (Button) rootView.findViewById(R.id.btnSignBoardChangeAbc);

		upButton.setOnClickListener(clickListener);
		downButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		deleteButton.setOnLongClickListener(longClickListener);
		changeAbcButton.setOnClickListener(clickListener);

		resetPages();

		if (shuffled) {
			shuffleKeys();
		} else {
			refreshKeys();
		}
	}

	/**
	 * 重置页面
	 */
	private void resetPages() {
		// Sets the starting state the click handler expects: page one shown, the up button
		// selected and unclickable so tapping it again does nothing, and the down button ready to
		// move to page two.
		panelOne.setVisibility(View.VISIBLE);
		panelTwo.setVisibility(View.GONE);
		upButton.setSelected(true);
		upButton.setClickable(false);
		downButton.setSelected(false);
		downButton.setClickable(true);
	}

	@Override
	protected void refreshKeys() {
		for (int i = 0; i < signButtons.length; i++) {
			// Key i takes label signLabels[i], so the order of signIds decides which symbol sits
			// where.
			signButtons[i] = (Button) rootView.findViewById(signIds[i]);
			styleKey(signButtons[i]);
			signButtons[i].setText(context.getResources().getString(signLabels[i]));

			if (signButtons[i] != null) {
				signButtons[i].setOnClickListener(keyClickListener);
			}
		}
	}

	@Override
	protected void shuffleKeys() {
		Random random = new Random();
		List<Integer> objs = new ArrayList<Integer>();
		int obj;
		// 生成随机数
		while (objs.size() < signButtons.length) {
			obj = random.nextInt(signButtons.length);
			if (!objs.contains(obj)) {
				objs.add(obj);
			}
		}

		for (int i = 0; i < signIds.length; i++) {
			// 取按钮
			signButtons[i] = (Button) rootView.findViewById(signIds[i]);
			// 初始化按钮样式
			styleKey(signButtons[i]);

			// Key i shows signLabels[objs.get(i)]; if objs starts with 5, the first key shows the
			// sixth label, and a press inputs that text because keyClickListener reads the
			// button's label.
			signButtons[i].setText(context.getResources().getString(signLabels[objs.get(i)]));

			if (signButtons[i] != null) {
				signButtons[i].setOnClickListener(keyClickListener);
			}
		}
	}

	@Override
	protected void styleKey(Button button) {
		if (highlighted) {
			// highlighted picks between the two background selectors for every symbol key.
			button.setBackgroundResource(R.drawable.key_sign_bg_highlight_selector);
		} else {
			button.setBackgroundResource(R.drawable.key_sign_bg_selector);
		}

	}
}
