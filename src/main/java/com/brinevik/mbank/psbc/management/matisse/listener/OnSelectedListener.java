package com.brinevik.mbank.psbc.management.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
	void onSelected(List<Uri> uriList, List<String> pathList);
}
