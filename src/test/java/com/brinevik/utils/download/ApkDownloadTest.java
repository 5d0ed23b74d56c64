package com.brinevik.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.brinevik.basic.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * The APK update: the package is downloaded to external storage under the progress dialog, then
 * the installer is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    @Test
    public void downloadShowsProgressWritesTheApkAndOffersTheInstaller() throws Exception {
        final byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                ex.sendResponseHeaders(200, apk.length);
                ex.getResponseBody().write(apk);
                ex.close();
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DownloadManager.getInstance(activity).download(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", "MobileBank.apk");
            File file = new File(Environment.getExternalStorageDirectory(), "MobileBank.apk");
            Intent install = null;
            long end = System.currentTimeMillis() + 10000;
            while (install == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(20);
            }
            assertNotNull("no install intent", install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());   // a file:// address would throw on Android 7 and later
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals(apk.length, file.length());
            TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDownloadProgress);
            assertEquals("100", progress.getText().toString());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("the installer offered twice", shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }
}
