/*
 * Shows a 300 by 300 QR code for the "message" extra, with an optional view built from the
 * "extraMessage" extra placed in its centre. initView finds the image view and sets up the title
 * bar. initListener reads the extras and calls generateBarcode, which needs that image view to be
 * assigned already.
 */
package com.brinevik.common.zxing;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.common.zxing.utils.BarcodeEncoder;
import com.brinevik.common.zxing.utils.TitleBar;

/**
 * 显示二维码Activity
 */
public class ShowBarcodeActivity extends YTBaseActivity {
	ImageView barcodeImage;

	private TitleBar titleBar;


	@Override
	protected int getLayoutId() {
		return R.layout.show_barcode;
	}

	@Override
	protected void initView() {
		barcodeImage = (ImageView) findViewById(R.id.show_barcode_image);

        // titleBar
        View root = findViewById(R.id.topBar);
        if(root != null){
            titleBar = new TitleBar(this, root);

            titleBar.setTitle("扫一扫");
            titleBar.setLeftButton("", true, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            titleBar.setRightText("我的二维码", true, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

        }
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		// getExtras is dereferenced directly, so this screen has to be started with extras.
		message = getIntent().getExtras().getString("message");
		extraMessage = getIntent().getExtras().getString("extraMessage");
		generateBarcode();
	}

	private String message;
	private String extraMessage;

	private void generateBarcode() {
		try {
			Bitmap centerBitmap = createCenterImage();
			// With no centre bitmap, a plain code is drawn; otherwise BarcodeEncoder places the
			// bitmap in the middle. A WriterException leaves the image view empty.
			if (createCenterImage() == null) {
				barcodeImage.setImageBitmap(BarcodeEncoder.createQrCode(message, 300, 300));
			} else {
				barcodeImage.setImageBitmap(BarcodeEncoder.createQrCodeWithLogo(centerBitmap, message, 300, 300));
			}
		} catch (WriterException e) {
		}
	}

	// 创建中心对象
	private Bitmap createCenterImage() {
		Bitmap b = null;
		// An empty extraMessage yields null and so a plain code. Otherwise the centre layout is
		// inflated and measured with UNSPECIFIED specs so it takes its natural size. It is then
		// laid out at that size and captured from its drawing cache. Any exception also yields
		// null.
		if ("".equals(extraMessage)) {
		} else {
			try {
				View view = LayoutInflater.from(this)
						.inflate(R.layout.barcode_center, null);
				TextView centerText = (TextView) view
						.findViewById(R.id.barcode_text);
				centerText.setText(extraMessage);
				view.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
						.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				view.layout(0, 0, view.getMeasuredWidth(),view.getMeasuredHeight());
				view.buildDrawingCache();
				b = view.getDrawingCache();
			} catch (Exception e) {
			}
		}
		return b;
	}
}
