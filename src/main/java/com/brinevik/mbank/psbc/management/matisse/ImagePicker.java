package com.brinevik.mbank.psbc.management.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brinevik.mbank.psbc.management.matisse.listener.OnSelectedListener;
import com.brinevik.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开系统图库（可选拍照）选图，把所选图片的Uri和文件路径返回给调用页面
 */
public class ImagePicker extends Activity {

	static final String EXTRA_MIME_TYPES = "extra_mime_types";
	static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
	static final String EXTRA_CAPTURE = "extra_capture";
	static final String EXTRA_CAPTURE_PUBLIC = "extra_capture_public";
	private static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
	private static final String STATE_CAPTURE_PATH = "state_capture_path";
	private static final int REQUEST_CODE_PICK = 1;

	static OnSelectedListener onSelectedListener;

	private File captureFile;

	public static List<String> getSelectedPaths(Intent data) {
		return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString(STATE_CAPTURE_PATH);
			captureFile = path == null ? null : new File(path);
			return;
		}
		Intent intent = getIntent();
		ArrayList<String> mimeTypes = intent.getStringArrayListExtra(EXTRA_MIME_TYPES);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		pick.setType("image/*");
		pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[mimeTypes.size()]));
		pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1);
		Intent chooser = Intent.createChooser(pick, "选择图片");
		if (intent.getBooleanExtra(EXTRA_CAPTURE, false)) {
			File dir = intent.getBooleanExtra(EXTRA_CAPTURE_PUBLIC, false)
					? new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
					: getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			captureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(this, getPackageName() + ".matisse.fileprovider", captureFile));
			camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
		}
		startActivityForResult(chooser, REQUEST_CODE_PICK);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (captureFile != null) {
			outState.putString(STATE_CAPTURE_PATH, captureFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_PICK || resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int maxSelectable = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clipData = data == null ? null : data.getClipData();
		if (clipData != null) {
			for (int i = 0; i < clipData.getItemCount() && uris.size() < maxSelectable; i++) {
				uris.add(clipData.getItemAt(i).getUri());
			}
		} else if (data != null && data.getData() != null) {
			uris.add(data.getData());
		} else if (captureFile != null && captureFile.length() > 0) {
			// 拍照：相机已写入 captureFile
			uris.add(Uri.fromFile(captureFile));
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (Uri uri : uris) {
			String path = BitmapUtils.getPathFromUri(this, uri);
			if (path != null) {
				paths.add(path);
			}
		}
		if (onSelectedListener != null) {
			onSelectedListener.onSelected(uris, paths);
		}
		Intent result = new Intent();
		result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
		setResult(RESULT_OK, result);
		finish();
	}
}
