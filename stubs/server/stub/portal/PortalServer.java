// Stand-in for the bank portal at https://portal.example:8443/mdc: the encrypted channel, R.version/R.zip, pages, the APK.
package stub.portal;

import com.brinevik.mbank.util.security.AesCipher;
import com.brinevik.mbank.util.security.Base64Coder;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The portal answers https://portal.example:8443/mdc. Transactions are dispatched by txcode to handlers that
 * each area registers from its own stub/portal/Portal&lt;Area&gt;.java (a class with a static install()).
 * Keys: target/portal/portal.p12 (made by the build with keytool): alias "tls" serves TLS, alias "envelope"
 * opens request envelopes (its certificate is the app's asset UserCert.der).
 */
public final class PortalServer {

    public static final int PORT = 8443;
    public static final String BASE = "https://portal.example:" + PORT + "/mdc";
    static final String PASS = "portal";
    static final String SESSION_COOKIE = "JSESSIONID";

    /** One transaction: returns the "result" object, or throws Refusal for success=false. */
    public interface Handler {
        Object handle(Call call) throws Refusal;
    }

    /** A refused transaction: success=false with this message. */
    public static class Refusal extends Exception {
        public Refusal(String message) {
            super(message);
        }
    }

    /** A decoded request. */
    public static class Call {
        public final String txcode;
        public final Map<String, String> params;
        /** The reply's message (also sent with success). */
        public String message = "";
        final HttpExchange exchange;
        Map<String, Object> session;

        Call(String txcode, Map<String, String> params, HttpExchange exchange) {
            this.txcode = txcode;
            this.params = params;
            this.exchange = exchange;
            this.session = findSession(exchange);
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The caller's session (made, with its cookie, when create is true and there is none). */
        public Map<String, Object> session(boolean create) {
            if (session == null && create) {
                session = newSession(exchange);
            }
            return session;
        }
    }

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private static final Map<String, HttpHandler> paths = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();
    private static HttpsServer server;
    private static Runnable stopper;
    private static PrivateKey envelopeKey;

    private PortalServer() {
    }

    public static void register(String txcode, Handler handler) {
        handlers.put(txcode, handler);
    }

    /** A plain path under /mdc/ (e.g. "CaptchaServlet"). */
    public static void registerPath(String path, HttpHandler handler) {
        paths.put(path, handler);
    }

    public static PortalData data() {
        return PortalData.get();
    }

    public static File baseDir() {
        return new File(System.getProperty("portal.base", "."));
    }

    static File keyDir() {
        return new File(System.getProperty("portal.keys", new File(baseDir(), "target/portal").getPath()));
    }

    static File pagesDir() {
        return new File(baseDir(), "src/main/pages");
    }

    /** Starts the portal once per class loader (a server left by another loader is stopped first). */
    public static synchronized String start() throws Exception {
        if (server != null) {
            return BASE;
        }
        Object other = System.getProperties().get("stub.portal.stop");
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(keyDir(), "portal.p12"))) {
            ks.load(in, PASS.toCharArray());
        }
        envelopeKey = (PrivateKey) ks.getKey("envelope", PASS.toCharArray());
        KeyStore tls = KeyStore.getInstance("PKCS12");
        tls.load(null, null);
        tls.setKeyEntry("tls", ks.getKey("tls", PASS.toCharArray()), PASS.toCharArray(), ks.getCertificateChain("tls"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(tls, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        installAreas();
        HttpsServer s = bind();
        s.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(com.sun.net.httpserver.HttpsParameters params) {
                javax.net.ssl.SSLParameters p = ssl.getDefaultSSLParameters();
                p.setProtocols(new String[] {"TLSv1.2"});
                params.setSSLParameters(p);
            }
        });
        s.setExecutor(Executors.newFixedThreadPool(4));
        s.createContext("/mdc/", PortalServer::serve);
        s.start();
        server = s;
        stopper = PortalServer::stop;
        System.getProperties().put("stub.portal.stop", stopper);
        return BASE;
    }

    /** Binds 127.0.0.1:8443, waiting while another run on this machine holds the port (up to 3 minutes). */
    private static HttpsServer bind() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (i >= 360) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            if (System.getProperties().get("stub.portal.stop") == stopper) {
                System.getProperties().remove("stub.portal.stop");
            }
        }
    }

    /** Loads every stub.portal.Portal* class and runs its static install(). */
    private static void installAreas() throws Exception {
        File[] files = new File(PortalServer.class.getResource("PortalServer.class").toURI()).getParentFile().listFiles();
        List<String> names = new ArrayList<>();
        for (File f : files == null ? new File[0] : files) {
            String n = f.getName();
            if (n.startsWith("Portal") && n.endsWith(".class") && !n.contains("$")
                    && !n.equals("PortalServer.class") && !n.equals("PortalData.class")) {
                names.add(n.substring(0, n.length() - 6));
            }
        }
        Collections.sort(names);
        for (String n : names) {
            Class.forName("stub.portal." + n, true, PortalServer.class.getClassLoader())
                    .getMethod("install").invoke(null);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/mdc/".length());
            HttpHandler h = paths.get(path);
            if (h != null) {
                h.handle(ex);
            } else if (path.equals("channel/http.do")) {
                channel(ex, true);
            } else if (path.equals("channel/dataTrans.do")) {
                channel(ex, false);
            } else if (path.equals("R.version")) {
                send(ex, 200, "text/plain", pagesVersion().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("R.zip")) {
                send(ex, 200, "application/zip", rZip());
            } else if (path.startsWith("download/") && path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk().toPath()));
            } else {
                File f = new File(pagesDir(), path);
                if (!path.contains("..") && f.isFile()) {
                    send(ex, 200, contentType(path), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** channel/http.do (envelope, encrypted reply) and channel/dataTrans.do (plain). */
    private static void channel(HttpExchange ex, boolean encrypted) throws Exception {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String key = null;
        String plain = body;
        if (encrypted) {
            JsonObject env = JsonParser.parseString(body).getAsJsonObject();
            key = new String(rsaOpen(env.get("key").getAsString()), StandardCharsets.UTF_8);
            String data = env.get("data").getAsString();
            plain = "SM4".equals(env.get("alg").getAsString()) ? CryptoUtil.decryptWithSm(null, data, key)
                    : CryptoUtil.decrypt(null, data, key);
        }
        Map<String, String> params = parseParams(plain);
        String txcode = params.remove("txcode");
        Call call = new Call(txcode, params, ex);
        Map<String, Object> reply = new LinkedHashMap<>();
        Handler h = txcode == null ? null : handlers.get(txcode);
        if (h == null) {
            reply.put("success", false);
            reply.put("message", "未知交易：" + txcode);
        } else {
            try {
                Object result = h.handle(call);
                reply.put("success", true);
                reply.put("message", call.message);
                if (result != null) {
                    reply.put("result", result);
                }
            } catch (Refusal r) {
                reply.put("success", false);
                reply.put("message", r.getMessage());
            }
        }
        String json = gson.toJson(reply);
        String out = key == null ? json
                : Base64Coder.encode(AesCipher.encrypt(json.getBytes(StandardCharsets.UTF_8),
                AesCipher.createKey(key.getBytes(StandardCharsets.UTF_8))));
        send(ex, 200, "text/plain;charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
    }

    /** The request's parameter string: a JSON object or a form string; the txcode under "txcode". */
    static Map<String, String> parseParams(String text) throws Exception {
        Map<String, String> m = new LinkedHashMap<>();
        String t = text.trim();
        if (t.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(t).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                m.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!t.isEmpty()) {
            for (String pair : t.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] rsaOpen(String base64) throws Exception {
        byte[] in = Base64Coder.decode(base64);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, envelopeKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int block = (((java.security.interfaces.RSAKey) envelopeKey).getModulus().bitLength() + 7) / 8;
        for (int i = 0; i < in.length; i += block) {
            out.write(c.doFinal(in, i, Math.min(block, in.length - i)));
        }
        return out.toByteArray();
    }

    /**
     * Opens a value typed on the secure keyboard (InputEncryptor: SM2 with raw/keyboard_sm over "NN" + BASE64 of
     * the bytes shifted by NN) with the keyboard's private key target/portal/keyboard_sm.key.
     */
    public static String keyboardText(String cipherText) throws Exception {
        java.security.interfaces.ECPrivateKey k = (java.security.interfaces.ECPrivateKey) java.security.KeyFactory
                .getInstance("EC", new org.bouncycastle.jce.provider.BouncyCastleProvider())
                .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(Files.readAllBytes(new File(keyDir(), "keyboard_sm.key").toPath())));
        org.bouncycastle.jce.spec.ECParameterSpec spec = ((org.bouncycastle.jce.interfaces.ECPrivateKey) k).getParameters();
        org.bouncycastle.crypto.engines.SM2Engine engine = new org.bouncycastle.crypto.engines.SM2Engine(
                org.bouncycastle.crypto.engines.SM2Engine.Mode.C1C3C2);
        engine.init(false, new org.bouncycastle.crypto.params.ECPrivateKeyParameters(k.getS(),
                new org.bouncycastle.crypto.params.ECDomainParameters(spec.getCurve(), spec.getG(), spec.getN(), spec.getH())));
        byte[] in = Base64Coder.decode(cipherText);
        String text = new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
        int n = Integer.parseInt(text.substring(0, 2));
        byte[] bs = Base64Coder.decode(text.substring(2));
        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) (bs[i] - n);
        }
        return new String(bs, StandardCharsets.UTF_8);
    }

    /** "/path" -> md5 of every served page. */
    static Map<String, String> pageDigests() throws Exception {
        Map<String, String> m = new TreeMap<>();
        collect(pagesDir(), "", m);
        return m;
    }

    private static void collect(File dir, String prefix, Map<String, String> m) throws Exception {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                collect(f, prefix + "/" + f.getName(), m);
            } else {
                m.put(prefix + "/" + f.getName(), md5(Files.readAllBytes(f.toPath())));
            }
        }
    }

    /** The pages' version: the md5 of their R.info. */
    static String pagesVersion() throws Exception {
        return md5(rInfo().getBytes(StandardCharsets.UTF_8));
    }

    private static String rInfo() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : pageDigests().entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    private static byte[] rZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("R.info"));
            zip.write(rInfo().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The update package: the app's own resource package as built (an APK-format archive). */
    public static File apk() {
        return new File(baseDir(), System.getProperty("portal.apk", "target/resources.ap_"));
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".html") ? "text/html;charset=UTF-8" : p.endsWith(".js") ? "application/javascript"
                : p.endsWith(".css") ? "text/css" : p.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    static Map<String, Object> findSession(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && sessions.containsKey(kv[1])) {
                        return sessions.get(kv[1]);
                    }
                }
            }
        }
        return null;
    }

    static Map<String, Object> newSession(HttpExchange ex) {
        String id = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> s = new ConcurrentHashMap<>();
        sessions.put(id, s);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/mdc");
        return s;
    }

    /** The session of a plain-path request, made with its cookie when missing. */
    public static Map<String, Object> session(HttpExchange ex) {
        Map<String, Object> s = findSession(ex);
        return s != null ? s : newSession(ex);
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
