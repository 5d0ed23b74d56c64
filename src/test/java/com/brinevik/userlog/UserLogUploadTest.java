package com.brinevik.userlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brinevik.userlog.vo.UserLogVo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The user log: rows are stored in files/userlog.db and, from five rows on, sent encrypted to the
 * upload address and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLogUploadTest {

    @Test
    public void fiveRowsAreUploadedEncryptedAndCleared() throws Exception {
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) out.write(b, 0, n);
                bodies.add(out.toString("UTF-8"));
                byte[] reply = "{\"success\":true}".getBytes("UTF-8");
                ex.sendResponseHeaders(200, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        server.start();
        try {
            UserLogHelper.appContext = RuntimeEnvironment.getApplication();
            UserLogHelper.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            for (int i = 0; i < 4; i++) {
                new UserLogVo(100200 + i, 1, "page" + i).insert();
            }
            UserLogHelper.uploadLogs(activity);
            assertEquals(4, UserLogVo.findAll().size());
            new UserLogVo(100300, 1, "page4").insert();
            UserLogHelper.uploadLogs(activity);
            String body = bodies.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing uploaded", body);
            assertTrue(body.length() > 0);
            assertFalse(body.contains("page4"));
            assertEquals(0, UserLogVo.findAll().size());
        } finally {
            server.stop(0);
        }
    }
}
