// Stand-in for the barteksc AndroidPdfViewer PDFView (not served): shows a PDF file's pages with Android's PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends ScrollView {

	private final LinearLayout pages;
	private boolean swipeEnabled = true;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pages = new LinearLayout(context);
		pages.setOrientation(LinearLayout.VERTICAL);
		addView(pages);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipeEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipeEnabled && super.onTouchEvent(ev);
	}

	// 页面竖排（swipeHorizontal 为 false），从 defaultPage 处开始显示
	private void load(File file, int defaultPage, boolean swipeHorizontal, boolean enableSwipe) throws IOException {
		this.swipeEnabled = enableSwipe;
		pages.removeAllViews();
		try {
			PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				ImageView image = new ImageView(getContext());
				image.setAdjustViewBounds(true);
				image.setImageBitmap(bitmap);
				pages.addView(image);
			}
			renderer.close();
		} catch (RuntimeException | LinkageError e) {
			// 没有 PdfRenderer 的宿主（如无 pdfium 的 JVM）：每页显示一个占位页
			pages.removeAllViews();
			String text = new String(readAll(file), "ISO-8859-1");
			Matcher matcher = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
			for (int n = 1; matcher.find(); n++) {
				TextView placeholder = new TextView(getContext());
				placeholder.setText(file.getName() + " - " + n);
				placeholder.setGravity(Gravity.CENTER);
				placeholder.setBackgroundColor(Color.WHITE);
				placeholder.setMinHeight(getResources().getDisplayMetrics().widthPixels * 4 / 3);
				pages.addView(placeholder);
			}
		}
		final int start = defaultPage;
		post(new Runnable() {
			@Override
			public void run() {
				if (start < pages.getChildCount()) {
					scrollTo(0, pages.getChildAt(start).getTop());
				}
			}
		});
	}

	private static byte[] readAll(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}

	public class Configurator {
		private final File file;
		private int defaultPage;
		private boolean swipeHorizontal;
		private boolean enableSwipe = true;

		Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator swipeHorizontal(boolean swipeHorizontal) {
			this.swipeHorizontal = swipeHorizontal;
			return this;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			this.enableSwipe = enableSwipe;
			return this;
		}

		public void load() throws IOException {
			PDFView.this.load(file, defaultPage, swipeHorizontal, enableSwipe);
		}
	}
}
