package com.brinevik.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinevik.service.request.ServiceRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP stack (ApiClient -> HttpManager -> AsyncHttpClient -> JsonCallback/ResponseCallback)
 * against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers the txcode and the params of a ServiceRequest body; /fail answers 500.
        server.createContext("/channel/http.do", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                JSONObject req;
                String reply;
                try {
                    req = new JSONObject(read(ex.getRequestBody()));
                    reply = new JSONObject().put("success", true).put("message", "")
                            .put("result", req.getString("txcode") + ":" + req.optString("CLIENT_VES")
                                    + ":" + ex.getRequestHeaders().getFirst("Content-Type")).toString();
                } catch (Exception e) {
                    reply = "{\"success\":false,\"message\":\"bad request\"}";
                }
                send(ex, 200, reply);
            }
        });
        server.createContext("/fail", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                send(ex, 500, "{\"success\":false}");
            }
        });
        server.createContext("/refused", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                send(ex, 200, "{\"success\":false,\"message\":\"no such user\"}");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void waitFor(List<String> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private class Recorder extends JsonCallback<String> {
        final List<String> events;
        Thread thread;

        Recorder(List<String> events) {
            super(String.class, null);
            this.events = events;
        }

        @Override
        public void onSuccess(String data) {
            thread = Thread.currentThread();
            events.add("success " + data);
        }

        @Override
        public void onFailure(int statusCode, String message) {
            thread = Thread.currentThread();
            events.add("failure " + statusCode + " " + message);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    @Test
    public void servicePostSucceedsOnCallersLooperThenFinishes() throws Exception {
        List<String> events = new ArrayList<String>();
        ServiceRequest request = new ServiceRequest("loginService/executeVersionCheck");
        request.put("CLIENT_VES", "1.0");
        Recorder callback = new Recorder(events);
        ApiClient.post(base + "/channel/http.do", request, callback, null);
        waitFor(events, 2);
        assertEquals("success loginService/executeVersionCheck:1.0:application/json; charset=UTF-8", events.get(0));
        assertEquals("finish", events.get(1));
        assertSame(Looper.getMainLooper().getThread(), callback.thread);
    }

    @Test
    public void failuresReportStatusServerMessageOrNetworkCode() throws Exception {
        List<String> events = new ArrayList<String>();
        ApiClient.sendRequest(base + "/fail", new ServiceRequest("a/b"), new Recorder(events), null);
        waitFor(events, 2);
        assertEquals("failure 500 Internal Server Error", events.get(0));
        assertEquals("finish", events.get(1));

        events.clear();
        ApiClient.post(base + "/refused", new ServiceRequest("a/b"), new Recorder(events), null);
        waitFor(events, 2);
        assertEquals("failure -700 no such user", events.get(0));

        events.clear();
        server.stop(0);
        ApiClient.post(base + "/channel/http.do", new ServiceRequest("a/b"), new Recorder(events), null);
        waitFor(events, 2);
        assertEquals("failure -900 " + ErrorCodes.getMessage(-900), events.get(0));
        assertEquals("finish", events.get(1));
    }

    @Test
    public void responseCallbackHandsRawBodyToTheNamedPageCallback() throws Exception {
        final List<String> events = new ArrayList<String>();
        ResponseCallback callback = new ResponseCallback(null) {
            @Override
            public void onSuccess(int statusCode, String body, String callbackName) {
                events.add(statusCode + " " + callbackName + " " + body);
            }

            @Override
            public void onFailure(int statusCode, String callbackName) {
                events.add(statusCode + " " + callbackName);
            }
        };
        callback.successCallback = "ok";
        callback.failureCallback = "err";
        ApiClient.postJson(base + "/refused", "{}", callback, null);
        waitFor(events, 1);
        assertEquals("200 ok {\"success\":false,\"message\":\"no such user\"}", events.get(0));
        ApiClient.getHttpClient().post(null, base + "/fail", null, null, callback);
        waitFor(events, 2);
        assertEquals("500 err", events.get(1));
        assertNull(ApiClient.getCookies().isEmpty() ? null : "cookies");
    }
}
