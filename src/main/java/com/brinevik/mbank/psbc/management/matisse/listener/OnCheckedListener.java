package com.brinevik.mbank.psbc.management.matisse.listener;

public interface OnCheckedListener {
	void onCheck(boolean isChecked);
}
