package com.brinevik.mbank.psbc.management.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brinevik.mbank.psbc.management.matisse.engine.impl.ImageEngineImpl;
import com.brinevik.mbank.psbc.management.matisse.internal.entity.CaptureStrategy;
import com.brinevik.mbank.psbc.management.matisse.listener.OnSelectedListener;

import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.service.KillNotificationsService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SysClientJs.getLocalImages' picker: the system gallery (or the camera) picks, the paths come back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    private final List<String> selected = new ArrayList<>();

    /** Opens the picker as NativePlugin.getLocalImages does and returns the system chooser it starts. */
    private ImagePicker openPicker(Activity page) {
        Matisse.from(page)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(2)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true))
                .originalEnable(false)
                .imageEngine(new ImageEngineImpl())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(List<Uri> uriList, List<String> pathList) {
                        selected.addAll(pathList);
                    }
                })
                .forResult(26);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(26, started.requestCode);
        return Robolectric.buildActivity(ImagePicker.class, started.intent).setup().get();
    }

    /** A 2560x1920 photo. */
    private static File image(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap photo = Bitmap.createBitmap(2560, 1920, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366AA);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /** SysClientJs.getLocalImages: the gallery's picks go back to the page as paths; getCompressImage then sends one as base64. */
    @Test
    public void pagePicksFromGalleryAndGetsCompressedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KillNotificationsService.class),
                Robolectric.setupService(KillNotificationsService.class).onBind(null));
        Intent pageIntent = new Intent(app, WebViewActivity.class).putExtra("MENU_URL", "page/newIndex/index.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, pageIntent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(com.brinevik.mbank.psbc.management.R.id.webview));
        NativePlugin sysClient = (NativePlugin) web.getJavascriptInterface("SysClientJs");
        sysClient.getLocalImages("imagesPicked");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AppConfig.pickImagesRequestCode, started.requestCode);
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, started.intent).setup().get();

        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(Arrays.asList("image/jpeg", "image/png"), Arrays.asList(pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        File a = image("picka"), b = image("pickb");
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, data);
        assertTrue(picker.isFinishing());

        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("javascript:imagesPicked('" + a.getPath() + "," + b.getPath() + "')", web.getLastLoadedUrl());

        sysClient.getCompressImage("{\"filePath\":\"" + a.getPath() + "\",\"callback\":\"compressed\",\"picture\":\"p1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:compressed('"));
        JSONObject result = new JSONObject(url.substring("javascript:compressed('".length(), url.length() - 2));
        assertEquals("p1", result.getString("picture"));
        byte[] jpeg = Base64.decode(result.getString("data"), Base64.DEFAULT);
        assertEquals(1280, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth()); // the long side at most 1280
    }

    @Test
    public void cameraShotIsReturnedFromTheCaptureFile() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker picker = openPicker(page);
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        Intent camera = ((Intent[]) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo where the provider's uri points (public Pictures, CaptureStrategy(true))
        assertEquals("public_pictures", output.getPathSegments().get(0));
        File shot = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                output.getLastPathSegment());
        assertTrue(image("shot").renameTo(shot));
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        List<String> paths = ImagePicker.getSelectedPaths(shadowOf(picker).getResultIntent());
        assertEquals(1, paths.size());
        assertTrue(new File(paths.get(0)).length() > 0);
        assertEquals(paths, selected);
    }
}
