/*
 * Builds the digit keypad from the keyboard_number layout. The constructor stores the
 * KeyboardType, inflates the layout, wires the extra keys to a local click handler and the ten
 * digit keys to the base class handler. updateVisibility then shows at most one extra key
 * according to the type, and the digits are labelled 0 to 9 in order, or in a random permutation
 * when shuffled. Extra keys report actions, switches or fixed characters to the KeyboardListener;
 * digit keys report their label through the base class.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brinevik.basic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 数字键盘
 */
public class NumberKeyboard extends BaseKeyboard {
	private Button changeAbcButton;

	private Button cleanButton;

	private Button pointButton;

	private Button xButton;

	private Button deleteButton;

	private KeyboardType type;

	// 键盘数字按钮的ID
	private int[] digitIds = { R.id.key_board_num_zero,
			R.id.key_board_num_one, R.id.key_board_num_two,
			R.id.key_board_num_three, R.id.key_board_num_four,
			R.id.key_board_num_five, R.id.key_board_num_six,
			R.id.key_board_num_seven, R.id.key_board_num_eight,
			R.id.key_board_num_nine };

	// 键盘按钮数组
	private Button[] digitButtons = new Button[digitIds.length];

	// 键盘按钮的事件监听器
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every extra key is ignored when no listener is set, including the switch key.
			if (keyListener != null) {
				int id = ((Button) v).getId();

				if (id == R.id.btnNumBoardClean) {
					keyListener.onAction(KeyAction.CLEAN);
				} else if (id == R.id.btnNumBoardChangeAbc) {
					keyListener.onSwitch(SwitchMode.CHANGE_ABC);
				} else if (id == R.id.btnNumBoardPoint) {
					// The point key's character comes from a string resource rather than a
					// literal.
					keyListener.onInput(context.getResources().getString(
							R.string.char_46));
				} else if (id == R.id.btnNumX) {
					keyListener.onInput("X");
				} else if (id == R.id.btnNumBoardDel) {
					keyListener.onAction(KeyAction.DELETE);
				}
			}
		}
	};

	public NumberKeyboard(Context context, boolean hasPreview,
			boolean shuffled, boolean highlighted, KeyboardType type) {
		super(context, hasPreview, shuffled, highlighted);
		this.type = type;
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_number, null);

		changeAbcButton = (Button) rootView.findViewById(R.id.btnNumBoardChangeAbc);
		cleanButton = (Button) rootView.findViewById(R.id.btnNumBoardClean);
		pointButton = (Button) rootView.findViewById(R.id.btnNumBoardPoint);
		xButton = (Button) rootView.findViewById(R.id.btnNumX);
		deleteButton = (Button) rootView.findViewById(R.id.btnNumBoardDel);

		changeAbcButton.setOnClickListener(clickListener);
		cleanButton.setOnClickListener(clickListener);
		pointButton.setOnClickListener(clickListener);
		xButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);

		// Only the delete key gets the long-press handler, so holding it sends CLEAN instead of a
		// DELETE click.
		deleteButton.setOnLongClickListener(longClickListener);

		updateVisibility();

		if (shuffled) {
			shuffleKeys();
		} else {
			refreshKeys();
		}
	}

	private void updateVisibility() {
		// Everything is hidden first so that types not handled below, such as ABC_ALL, show none
		// of the four extra keys; the delete key is never changed here.
		cleanButton.setVisibility(View.GONE);
		changeAbcButton.setVisibility(View.GONE);
		pointButton.setVisibility(View.GONE);
		xButton.setVisibility(View.GONE);
		if (type == KeyboardType.NUMBER_ABC) {
			cleanButton.setVisibility(View.GONE);
			changeAbcButton.setVisibility(View.VISIBLE);
			pointButton.setVisibility(View.GONE);
			xButton.setVisibility(View.GONE);
		} else if (type == KeyboardType.NUMBER) {
			cleanButton.setVisibility(View.VISIBLE);
			changeAbcButton.setVisibility(View.GONE);
			pointButton.setVisibility(View.GONE);
			xButton.setVisibility(View.GONE);
		} else if (type == KeyboardType.MONEY) {
			cleanButton.setVisibility(View.GONE);
			changeAbcButton.setVisibility(View.GONE);
			pointButton.setVisibility(View.VISIBLE);
			xButton.setVisibility(View.GONE);
		} else if (type == KeyboardType.IDCARD) {
			cleanButton.setVisibility(View.GONE);
			changeAbcButton.setVisibility(View.GONE);
			pointButton.setVisibility(View.GONE);
			xButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshKeys() {
		// 依顺序读取键盘数字的按钮并设置标题和事件监听器
		for (int i = 0; i < digitButtons.length; i++) {
			// Buttons are looked up again on each refresh, and digitButtons[i] gets label i, so
			// the key order follows digitIds.
			digitButtons[i] = (Button) rootView.findViewById(digitIds[i]);
			styleKey(digitButtons[i]);
			digitButtons[i].setText("" + i);

			if (digitButtons[i] != null) {
				digitButtons[i].setOnClickListener(keyClickListener);
			}
		}
	}

	@Override
	public void shuffleKeys() {
		// 创建随机函数
		Random random = new Random();
		List<Integer> flags = new ArrayList<Integer>();
		// 生成随机数
		while (flags.size() < digitButtons.length) {
			int flag = random.nextInt(digitButtons.length);
			if (!flags.contains(flag)) {
				flags.add(flag);
			}
		}

		for (int i = 0; i < digitIds.length; i++) {
			// 取按钮
			digitButtons[i] = (Button) rootView.findViewById(digitIds[i]);
			// 初始化按钮样式
			styleKey(digitButtons[i]);
			digitButtons[i].setFocusable(true);
			// Button i shows digit flags.get(i); with flags [3, 7, 0, ...] the key_board_num_zero
			// key shows 3, and since the base click handler sends the text, pressing it inputs 3.
			digitButtons[i].setText("" + flags.get(i));

			if (digitButtons[i] != null) {
				digitButtons[i].setOnClickListener(keyClickListener);
			}
		}
	}

	@Override
	protected void styleKey(Button button) {
		if (highlighted) {
			button.setBackgroundResource(R.drawable.key_number_bg_highlight_selector);
		} else {
			// highlighted picks between the two background selectors for every digit key.
			button.setBackgroundResource(R.drawable.key_number_bg_selector);
		}
	}

}
