package com.brinevik.mbank.psbc.management.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brinevik.mbank.psbc.management.matisse.engine.impl.ImageEngineImpl;
import com.brinevik.mbank.psbc.management.matisse.internal.entity.CaptureStrategy;
import com.brinevik.mbank.psbc.management.matisse.listener.OnSelectedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** SysClientJs.getLocalImages' picker: the system gallery (or the camera) picks, the paths come back. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private final List<String> selected = new ArrayList<>();

    @Before
    public void forgetProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static cache, and each test here has other storage folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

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

    private static File image(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        return f;
    }

    @Test
    public void galleryPicksAreLimitedAndReturnedAsPaths() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker picker = openPicker(page);
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(Arrays.asList("image/jpeg", "image/png"), Arrays.asList(pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));

        File a = image("picka"), b = image("pickb"), c = image("pickc");
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        clip.addItem(new ClipData.Item(Uri.fromFile(c)));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, data);

        assertTrue(picker.isFinishing());
        List<String> expected = Arrays.asList(a.getPath(), b.getPath());
        assertEquals(expected, selected);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(expected, ImagePicker.getSelectedPaths(shadowOf(picker).getResultIntent()));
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
        FileOutputStream out = new FileOutputStream(new File(new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        List<String> paths = ImagePicker.getSelectedPaths(shadowOf(picker).getResultIntent());
        assertEquals(1, paths.size());
        assertTrue(new File(paths.get(0)).length() > 0);
        assertEquals(paths, selected);
    }
}
