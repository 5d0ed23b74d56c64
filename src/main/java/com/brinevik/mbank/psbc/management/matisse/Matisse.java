package com.brinevik.mbank.psbc.management.matisse;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mbank.psbc.management.matisse.engine.impl.ImageEngineImpl;
import com.brinevik.mbank.psbc.management.matisse.internal.entity.CaptureStrategy;
import com.brinevik.mbank.psbc.management.matisse.listener.OnCheckedListener;
import com.brinevik.mbank.psbc.management.matisse.listener.OnSelectedListener;

import java.util.ArrayList;
import java.util.Set;

/**
 * 选图入口：Matisse.from(activity).choose(...)...forResult(requestCode)。
 * 选图由系统图库（及相机）完成，结果用 ImagePicker.getSelectedPaths 读取。
 * 系统图库自带网格、预览和工具栏，countable、gridExpectedSize、spanCount、thumbnailScale、imageEngine、
 * showPreview、autoHideToolbar 这些自带网格的设置在此无对应项；系统图库也没有“原图”选项（originalEnable、
 * maxOriginalSize、setOnCheckedListener）。
 */
public final class Matisse {

	private final Activity activity;
	private final ArrayList<String> mimeTypes = new ArrayList<String>();
	private int maxSelectable = 1;
	private boolean capture;
	private CaptureStrategy captureStrategy = new CaptureStrategy(false);
	private OnSelectedListener onSelectedListener;

	private Matisse(Activity activity) {
		this.activity = activity;
	}

	public static Matisse from(Activity activity) {
		return new Matisse(activity);
	}

	public Matisse choose(Set<MimeType> types) {
		for (MimeType type : types) {
			mimeTypes.add(type.toString());
		}
		return this;
	}

	public Matisse countable(boolean countable) {
		return this;
	}

	public Matisse maxSelectable(int maxSelectable) {
		this.maxSelectable = maxSelectable;
		return this;
	}

	public Matisse gridExpectedSize(int size) {
		return this;
	}

	public Matisse spanCount(int spanCount) {
		return this;
	}

	public Matisse capture(boolean enable) {
		this.capture = enable;
		return this;
	}

	public Matisse captureStrategy(CaptureStrategy captureStrategy) {
		this.captureStrategy = captureStrategy;
		return this;
	}

	public Matisse originalEnable(boolean enable) {
		return this;
	}

	public Matisse thumbnailScale(float scale) {
		return this;
	}

	public Matisse imageEngine(ImageEngineImpl imageEngine) {
		return this;
	}

	public Matisse setOnSelectedListener(OnSelectedListener listener) {
		this.onSelectedListener = listener;
		return this;
	}

	public Matisse showPreview(boolean showPreview) {
		return this;
	}

	public Matisse maxOriginalSize(int size) {
		return this;
	}

	public Matisse autoHideToolbar(boolean enable) {
		return this;
	}

	public Matisse setOnCheckedListener(OnCheckedListener listener) {
		return this;
	}

	public void forResult(int requestCode) {
		ImagePicker.onSelectedListener = onSelectedListener;
		Intent intent = new Intent(activity, ImagePicker.class);
		intent.putStringArrayListExtra(ImagePicker.EXTRA_MIME_TYPES, mimeTypes);
		intent.putExtra(ImagePicker.EXTRA_MAX_SELECTABLE, maxSelectable);
		intent.putExtra(ImagePicker.EXTRA_CAPTURE, capture);
		intent.putExtra(ImagePicker.EXTRA_CAPTURE_PUBLIC, captureStrategy.isPublic);
		activity.startActivityForResult(intent, requestCode);
	}
}
