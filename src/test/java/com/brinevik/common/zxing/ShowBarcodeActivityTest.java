package com.brinevik.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.brinevik.service.KillNotificationsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowBarcodeActivityTest {

    @Before
    public void bindKillService() {
        // the system starts the bound service and hands its binder; Robolectric leaves that to the test
        Application app = RuntimeEnvironment.getApplication();
        KillNotificationsService service = Robolectric.setupService(KillNotificationsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KillNotificationsService.class), service.onBind(new Intent()));
    }

    private static String shownCode(String message, String extraMessage) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBarcodeActivity.class)
                .putExtra("message", message).putExtra("extraMessage", extraMessage);
        ShowBarcodeActivity activity = Robolectric.buildActivity(ShowBarcodeActivity.class, intent).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.show_barcode_image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(300, bitmap.getWidth());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The screen shows a QR code of its "message" extra, plain or with the "extraMessage" label in its centre. */
    @Test
    public void showsQrCodeOfMessage() throws Exception {
        assertEquals("6217000010001234567", shownCode("6217000010001234567", ""));
        assertEquals("6217000010001234567", shownCode("6217000010001234567", "王小明"));
    }
}
