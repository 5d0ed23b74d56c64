// Stand-in for the customer-service servers (chat websocket, console/history HTTP, file server, business server) the belnoro network SDK talks to.
package stub.cs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory customer-service center. Customers register over the websocket (one JSON message per
 * frame, keys as the SDK's Message), ask for an agent, queue per skill group until an agent of
 * that group is ready, chat, and end the chat. Agents are driven through the console methods
 * (agentReady, agentSend, agentEnd, inbox). The HTTP side answers history, queue, evaluation,
 * tenant data, files and the business (ID card, face) calls from the same state.
 * Ports: HTTP 8280 (base and file server), websocket 8281, business server 8180.
 */
public final class CsServer {
    public static final int HTTP_PORT = 8280;
    public static final int WS_PORT = 8281;
    public static final int BUSINESS_PORT = 8180;
    private static final String TRANSFER_KEY = "转人工";

    private final Gson gson = new Gson();
    private HttpServer http;
    private HttpServer business;
    private WsServer ws;
    private int counter;

    // data: the tenant's agents, skill groups, hints, tips, questions and channel settings
    private final Map<String, Agent> agents = new LinkedHashMap<>();
    private final Map<String, String> skillGroupNames = new LinkedHashMap<>();
    private final Map<String, String> hints = new LinkedHashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final Map<String, String> hotQuestions = new LinkedHashMap<>();
    private String workBegin = "00:00";
    private String workEnd = "23:59";

    // session state
    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, LinkedList<Session>> queues = new HashMap<>();
    private final List<JsonObject> history = new ArrayList<>();
    private final List<JsonObject> evaluations = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> robotFeedback = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public CsServer() {
        agents.put("agent01", new Agent("agent01", "王坐席", "8000"));
        agents.put("agent02", new Agent("agent02", "李坐席", "6000"));
        skillGroupNames.put("8000", "视频面签");
        skillGroupNames.put("6000", "贷款签约");
        hints.put("WelcomeTips", "您好，欢迎咨询");
        hints.put("RobotWelcomeTips", "我是智能助手，请问有什么可以帮您");
        hints.put("Queue", "正在排队，请稍候");
        hints.put("Non-Working Time", "现在是非工作时间");
        tips.add("请勿向任何人透露验证码");
        hotQuestions.put("如何办理贷款", "请点击转人工由坐席为您办理");
    }

    /** Starts on the fixed ports, waiting up to 60 s while another run on this machine holds them. */
    public CsServer start() throws IOException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                return bind();
            } catch (java.net.BindException e) {
                if (http != null) http.stop(0);
                if (business != null) business.stop(0);
                http = null;
                business = null;
                if (System.currentTimeMillis() > end) throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    private CsServer bind() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 50);
        http.createContext("/", this::handleHttp);
        http.start();
        business = HttpServer.create(new InetSocketAddress(loopback, BUSINESS_PORT), 50);
        business.createContext("/", this::handleBusiness);
        business.start();
        ws = new WsServer(WS_PORT, new WsServer.Handler() {
            @Override
            public void onText(WsServer.Conn conn, String text) {
                onWsText(conn, text);
            }

            @Override
            public void onClose(WsServer.Conn conn) {
                synchronized (CsServer.this) {
                    for (Customer c : customers.values()) if (c.conn == conn) c.conn = null;
                }
            }
        });
        return this;
    }

    public void stop() throws IOException {
        http.stop(0);
        business.stop(0);
        ws.close();
        synchronized (this) {
            for (Customer c : customers.values()) if (c.conn != null) c.conn.close();
        }
    }

    // ============================ agent console ============================

    /** The agent signs in; a free ready agent takes the first customer waiting in its group. */
    public synchronized void agentReady(String agentId) {
        Agent agent = agents.get(agentId);
        agent.ready = true;
        serveNext(agent);
    }

    /** The agent sends a message of msgType to the customer it serves; false when it serves none. */
    public synchronized boolean agentSend(String agentId, String msgType, String content, String enableVideo) {
        Agent agent = agents.get(agentId);
        Session s = agent.serving;
        if (s == null) return false;
        JsonObject m = toCustomer(s.customer, msgType);
        m.addProperty("FromUserName", agent.id);
        m.addProperty("userName", agent.name);
        m.addProperty("ToUserName", s.customer.userId);
        m.addProperty("InteractionId", s.interactionId);
        m.addProperty("MsgId", String.valueOf(next()));
        m.addProperty("Content", content == null ? "" : content);
        if (enableVideo != null) m.addProperty("EnableVideo", enableVideo);
        if (enableVideo == null) record(s, agent.id, s.customer.userId, msgType, content);
        send(s.customer, m);
        return true;
    }

    /** The agent ends its chat. */
    public synchronized boolean agentEnd(String agentId) {
        Agent agent = agents.get(agentId);
        if (agent.serving == null) return false;
        endSession(agent.serving, String.valueOf(next()));
        return true;
    }

    /** What the customer sent to this agent (orders and chat), oldest first. */
    public synchronized List<JsonObject> inbox(String agentId) {
        return new ArrayList<>(agents.get(agentId).inbox);
    }

    public List<JsonObject> evaluations() {
        return evaluations;
    }

    public List<Map<String, String>> robotFeedback() {
        return robotFeedback;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ============================ websocket ============================

    private synchronized void onWsText(WsServer.Conn conn, String text) {
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = str(in, "MsgType");
        String userId = str(in, "FromUserName");
        if (type == null || userId == null) return;
        Customer c = customers.computeIfAbsent(userId, Customer::new);
        if (c.conn != null && c.conn != conn && "requestchat".equals(type)) {
            // the same user signs in on another connection: the old one is told and closed
            send(c, toCustomer(c, "loginelsewhere"));
            c.conn.close(4001, "login elsewhere");
        }
        c.conn = conn;
        if (str(in, "TenantId") != null) c.tenantId = str(in, "TenantId");
        if (str(in, "userName") != null) c.userName = str(in, "userName");
        if (str(in, "ChannelType") != null) c.channelType = str(in, "ChannelType");
        if (str(in, "SkillGroup") != null && !str(in, "SkillGroup").isEmpty()) c.skillGroup = str(in, "SkillGroup");
        String msgId = str(in, "MsgId");
        Session s = c.session;
        switch (type) {
            case "requestchat":
                JsonObject reg = toCustomer(c, "register");
                if (s == null) {
                    reg.addProperty("Content", "NORMAL");
                } else if (s.agent != null) {
                    reg.addProperty("Content", "STARTED");
                    reg.addProperty("InteractionId", s.interactionId);
                    reg.addProperty("FromUserName", s.agent.id);
                    reg.addProperty("userName", s.agent.name);
                } else {
                    reg.addProperty("Content", "QUEUED");
                    reg.addProperty("InteractionId", s.interactionId);
                }
                send(c, reg);
                return;
            case "completechat":
            case "leaveroom":
                if (s != null) endSession(s, msgId);
                return;
            case "joinroom":
                JsonObject joined = toCustomer(c, "joinroom");
                joined.addProperty("InteractionId", s != null ? s.interactionId : str(in, "InteractionId"));
                send(c, joined);
                return;
            case "scan":
                JsonObject scan = toCustomer(c, "scan");
                scan.addProperty("InteractionId", str(in, "InteractionId"));
                send(c, scan);
                return;
            default:
                break;
        }
        if (msgId != null) {
            JsonObject ack = toCustomer(c, "ack");
            ack.addProperty("MsgId", msgId);
            send(c, ack);
        }
        String content = str(in, "Content");
        String enableVideo = str(in, "EnableVideo");
        boolean order = enableVideo != null && !enableVideo.isEmpty();
        if (s == null && "text".equals(type) && (TRANSFER_KEY.equals(content) || str(in, "AgentId") != null)) {
            requestAgent(c, str(in, "AgentId"));
            return;
        }
        if (!order) record(s, c.userId, s != null && s.agent != null ? s.agent.id : "robot", type, content);
        if (s != null && s.agent != null) s.agent.inbox.add(in);
    }

    private void requestAgent(Customer c, String agentId) {
        Session s = new Session("IA" + next(), c);
        c.session = s;
        sessions.put(s.interactionId, s);
        s.skillGroup = c.skillGroup;
        Agent wanted = agentId == null ? null : agents.get(agentId);
        if (wanted != null) s.skillGroup = wanted.skillGroup;
        LinkedList<Session> queue = queues.computeIfAbsent(s.skillGroup, k -> new LinkedList<>());
        queue.addLast(s);
        Agent free = null;
        for (Agent a : agents.values()) {
            if (a.ready && a.serving == null && a.skillGroup.equals(s.skillGroup) && (wanted == null || a == wanted)) free = a;
        }
        if (free != null) {
            serveNext(free);
        } else {
            JsonObject q = toCustomer(c, "queue");
            q.addProperty("InteractionId", s.interactionId);
            q.addProperty("pos", queue.size());
            q.addProperty("waitingcalls", queue.size());
            send(c, q);
        }
    }

    private void serveNext(Agent agent) {
        if (!agent.ready || agent.serving != null) return;
        LinkedList<Session> queue = queues.get(agent.skillGroup);
        if (queue == null || queue.isEmpty()) return;
        Session s = queue.removeFirst();
        s.agent = agent;
        agent.serving = s;
        agent.served.add(s.customer.userId);
        JsonObject start = toCustomer(s.customer, "start");
        start.addProperty("FromUserName", agent.id);
        start.addProperty("userName", agent.name);
        start.addProperty("InteractionId", s.interactionId);
        send(s.customer, start);
    }

    private void endSession(Session s, String msgId) {
        s.ended = true;
        s.customer.session = null;
        LinkedList<Session> queue = queues.get(s.skillGroup);
        if (queue != null) queue.remove(s);
        JsonObject end = toCustomer(s.customer, "completechat");
        end.addProperty("MsgId", msgId);
        end.addProperty("InteractionId", s.interactionId);
        send(s.customer, end);
        if (s.agent != null) {
            s.agent.serving = null;
            serveNext(s.agent);
        }
    }

    private JsonObject toCustomer(Customer c, String type) {
        JsonObject m = new JsonObject();
        m.addProperty("MsgType", type);
        m.addProperty("ToUserName", c.userId);
        m.addProperty("TenantId", c.tenantId);
        m.addProperty("ChannelType", c.channelType);
        m.addProperty("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
        return m;
    }

    private void send(Customer c, JsonObject m) {
        if (c.conn != null) c.conn.sendText(m.toString());
    }

    private void record(Session s, String from, String to, String type, String content) {
        JsonObject h = new JsonObject();
        h.addProperty("fromuser", from);
        h.addProperty("touser", to);
        h.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
        h.addProperty("datatimestamp", System.currentTimeMillis());
        h.addProperty("content", content == null ? "" : content);
        h.addProperty("msgtype", type);
        h.addProperty("sessionid", s == null ? "" : s.interactionId);
        h.addProperty("publisher", "robot".equals(to) || "robot".equals(from) ? "robot" : "agent");
        String user = agents.containsKey(from) ? to : from;
        h.addProperty("user", user);
        Customer c = customers.get(user);
        h.addProperty("tenant", c == null ? "" : c.tenantId);
        h.addProperty("channeltype", c == null ? "" : c.channelType);
        history.add(h);
    }

    private long next() {
        return System.currentTimeMillis() * 100 + (counter++ % 100);
    }

    // ============================ HTTP ============================

    private void handleHttp(HttpExchange ex) throws IOException {
        String path = path(ex);
        if (path.startsWith("/server/")) path = path.substring("/server".length());
        String raw = ex.getRequestURI().toString();
        Map<String, String> q = query(raw.contains("?") ? raw.substring(raw.indexOf('?') + 1) : null);
        byte[] body = readAll(ex.getRequestBody());
        String tenant = ex.getRequestHeaders().getFirst("tenantId");
        Object reply;
        synchronized (this) {
            if (path.startsWith("/filesrv/")) {
                handleFile(ex, path, q, body);
                return;
            }
            reply = route(path, q, body, tenant);
        }
        if (reply == null) {
            respond(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            respond(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> q, byte[] body, String tenant) {
        String[] p = path.split("/");
        if (path.equals("/dbsrv/v1/tenant/sysdate")) {
            return map("data", now("yyyy-MM-dd HH:mm:ss"));
        } else if (path.equals("/dbsrv/v1/customer/workTime")) {
            String hm = now("HH:mm");
            return map("data", hm.compareTo(workBegin) >= 0 && hm.compareTo(workEnd) <= 0);
        } else if (path.startsWith("/dbsrv/v1/history/customerchat/") && p.length == 6) {
            return customerHistory(p[5], q);
        } else if (path.startsWith("/dbsrv/v1/history/chat/") && p.length == 8) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : history) {
                if (h.get("tenant").getAsString().equals(p[5]) && h.get("sessionid").getAsString().equals(p[6])
                        && h.get("user").getAsString().equals(p[7])) list.add(h);
            }
            return map("retCode", 200, "data", map("chatContentList", list));
        } else if (path.startsWith("/config-api/dbsrv/v1/agent/customerline/") && p.length == 7) {
            Session s = sessions.get(p[6]);
            if (s == null || s.ended) return map("retCode", 0, "msg", "no such line");
            LinkedList<Session> queue = queues.get(s.skillGroup);
            int pos = queue == null ? -1 : queue.indexOf(s);
            return map("retCode", 1, "data", map("queueCount", pos + 1));
        } else if (path.equals("/v1/evaluation/customerevaluation")) {
            return evaluate(json(body));
        } else if (path.equals("/v1/console/view/master_sub/channel_parameter/worktime/list")) {
            return channelParameters(json(body));
        } else if (path.equals("/v1/console/base/data/tenant_hints/list")) {
            List<Object> list = new ArrayList<>();
            if (knownTenant(tenant)) for (Map.Entry<String, String> e : hints.entrySet()) list.add(map("typeEng", e.getKey(), "words", e.getValue()));
            return map("code", 200, "data", map("listData", list));
        } else if (path.equals("/v1/console/data/list/PromoteInfoMapper/list")) {
            List<Object> list = new ArrayList<>();
            if (knownTenant(tenant)) for (String t : tips) list.add(map("content", t));
            return map("code", 200, "data", map("listData", list));
        } else if (path.equals("/v1/console/data/list/RecommendInfoMapper/list")) {
            List<Object> list = new ArrayList<>();
            if (knownTenant(tenant)) for (Map.Entry<String, String> e : hotQuestions.entrySet()) list.add(map("question", e.getKey(), "answer", e.getValue()));
            return map("code", 200, "data", map("listData", list));
        } else if (path.equals("/v1/console/accessConfig")) {
            List<Object> list = new ArrayList<>();
            if (knownTenant(q.get("tenantId"))) for (Map.Entry<String, String> e : skillGroupNames.entrySet()) list.add(map("name", e.getValue(), "skillGroup", e.getKey()));
            return map("code", 200, "data", list);
        } else if (path.equals("/v1/console/data/list/CustomerInfoMapper/listForUnion")) {
            JsonObject req = json(body);
            Customer c = customers.get(str(req, "userId"));
            List<Object> list = new ArrayList<>();
            if (c != null) {
                String last = null;
                int count = 0;
                for (Agent a : agents.values()) {
                    int n = Collections.frequency(a.served, c.userId);
                    if (n > count) { count = n; last = a.id; }
                }
                list.add(map("clientLevel", count >= 3 ? "2" : "1", "content", last == null ? "" : "Personal_Agent=" + last));
            }
            return map("code", 200, "data", map("listData", list));
        } else if (path.equals("/v1/console/base/data/v_workbench_marketing_business/list")) {
            Map<String, Integer> counts = new HashMap<>();
            for (Session s : sessions.values()) {
                if (knownTenant(tenant) && s.customer.tenantId.equals(tenant)) counts.merge(s.skillGroup, 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : ranked) {
                list.add(map("name", skillGroupNames.getOrDefault(e.getKey(), e.getKey()), "count", e.getValue()));
            }
            return map("code", 200, "data", map("listData", list));
        } else if (path.equals("/dbsrv/v1/robot/zhuiyi/putBot")) {
            robotFeedback.add(q);
            return map("code", 200);
        }
        return null;
    }

    private boolean knownTenant(String tenant) {
        if (tenant == null) return false;
        for (Customer c : customers.values()) if (tenant.equals(c.tenantId)) return true;
        return false;
    }

    private Object customerHistory(String tenant, Map<String, String> q) {
        String user = q.get("userid");
        String end = q.get("endtimestamp");
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int size = Integer.parseInt(q.getOrDefault("pagesize", "10"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject h : history) {
            if (h.get("tenant").getAsString().equals(tenant) && h.get("user").getAsString().equals(user)
                    && (end == null || end.trim().isEmpty() || h.get("createtime").getAsString().compareTo(end) <= 0)) mine.add(h);
        }
        Collections.reverse(mine); // newest first
        int from = Math.min((Math.max(page, 1) - 1) * size, mine.size());
        List<JsonObject> pageList = mine.subList(from, Math.min(from + size, mine.size()));
        return map("retCode", 1, "msg", "", "data", map("total", mine.size(), "chatHistories", pageList));
    }

    private Object evaluate(JsonObject e) {
        Session s = sessions.get(str(e, "sessionId"));
        int star = e.has("star") ? e.get("star").getAsInt() : 0;
        if (s == null || !s.customer.userId.equals(str(e, "userId"))) return map("retCode", 0, "msg", "no such session");
        if (star < 1 || star > 5) return map("retCode", 0, "msg", "star must be 1 to 5");
        evaluations.add(e);
        return map("retCode", 1, "msg", "ok");
    }

    private Object channelParameters(JsonObject req) {
        String appId = null;
        if (req.has("masterColumns")) {
            for (JsonElement col : req.getAsJsonArray("masterColumns")) {
                if ("app_id".equals(str(col.getAsJsonObject(), "name"))) appId = str(col.getAsJsonObject(), "value");
            }
        }
        List<Object> data = new ArrayList<>();
        if ("appchat".equals(appId)) {
            Map<String, Object> p = map("channelType", appId, "robotName", "小助手", "enableRobot", "true",
                    "robotUrl", "http://chat.bank.example:8280/robot", "enableHotques", String.valueOf(!hotQuestions.isEmpty()));
            p.put("children", Collections.singletonList(map("beginTime", workBegin, "endTime", workEnd)));
            data.add(p);
        }
        return map("code", 200, "data", data);
    }

    private void handleFile(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        if (path.equals("/filesrv/put")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] content = multipartFile(type, body);
            if (content == null) {
                respond(ex, 400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = q.getOrDefault("filechannel", "file") + "_" + next() + "." + q.getOrDefault("filetype", "bin");
            files.put(name, content);
            respond(ex, 200, "text/plain", name.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/filesrv/get") && files.containsKey(q.get("filename"))) {
            respond(ex, 200, "application/octet-stream", files.get(q.get("filename")));
        } else {
            respond(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The bytes of the part named "file" of a multipart/form-data body. */
    private static byte[] multipartFile(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int headerStart = pos + b.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) return null;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (next < 0) return null;
            if (headers.contains("name=\"file\"")) {
                byte[] out = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, out, 0, out.length);
                return out;
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ============================ business server ============================

    private void handleBusiness(HttpExchange ex) throws IOException {
        String path = path(ex);
        JsonObject req = json(readAll(ex.getRequestBody()));
        Object reply;
        synchronized (this) {
            if (path.equals("/business-server/app/Idnumber/getIdnumber")) {
                // the request carries the name as ImageUrl and the number as CardSide (as the SDK fills it)
                String idnum = str(req, "CardSide");
                reply = validIdNumber(idnum) ? map("name", str(req, "ImageUrl"), "idnum", idnum) : new HashMap<>();
            } else if (path.equals("/business-server/app/FaceDetection/getFaceDetection")) {
                String video = str(req, "VideoBase64");
                boolean ok = video != null && !video.isEmpty() && decode(video).length > 0;
                reply = map("Result", ok ? "Success" : "FailedOperation.VideoEmpty",
                        "Description", ok ? "活体检测通过" : "没有视频数据", "Sim", ok ? 100f : 0f);
            } else if (path.equals("/business-server/app/FaceDetection/compareFace")) {
                reply = map("requestId", "RQ" + next(), "score", similarity(decode(str(req, "faceOne")), decode(str(req, "faceTwo"))),
                        "faceModelVersion", "3.0");
            } else if (path.equals("/business-server/app/FaceDetection/searchFaces")) {
                reply = searchFaces(str(req, "url"), req.has("maxFaceNum") ? req.get("maxFaceNum").getAsInt() : 1);
            } else {
                reply = null;
            }
        }
        if (reply == null) respond(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else respond(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Finds the stored files (the face library) most like the picture the url names. */
    private Object searchFaces(String url, int max) {
        Map<String, String> q = url != null && url.contains("?") ? query(url.substring(url.indexOf('?') + 1)) : new HashMap<>();
        byte[] probe = files.get(q.get("filename"));
        List<Map<String, Object>> candidates = new ArrayList<>();
        if (probe != null) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                if (e.getKey().equals(q.get("filename"))) continue;
                float score = similarity(probe, e.getValue());
                if (score >= 80) candidates.add(map("personId", e.getKey(), "score", score));
            }
        }
        candidates.sort((a, b) -> Float.compare((Float) b.get("score"), (Float) a.get("score")));
        return map("candidates", candidates.subList(0, Math.min(max, candidates.size())));
    }

    /** Share of equal bytes at equal positions, 0..100. */
    static float similarity(byte[] a, byte[] b) {
        int len = Math.max(a.length, b.length);
        if (len == 0) return 0f;
        int same = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) if (a[i] == b[i]) same++;
        return 100f * same / len;
    }

    private static byte[] decode(String base64) {
        if (base64 == null) return new byte[0];
        try {
            return Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return base64.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** 18-character resident ID number: date of birth and the ISO 7064 MOD 11-2 check character. */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) return false;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            f.parse(id.substring(6, 14));
        } catch (java.text.ParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ============================ helpers ============================

    /** The request path with repeated slashes joined ("//dbsrv" would read as a host name). */
    private static String path(HttpExchange ex) {
        String raw = ex.getRequestURI().toString();
        if (raw.contains("?")) raw = raw.substring(0, raw.indexOf('?'));
        return raw.replaceAll("/+", "/");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            try {
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void respond(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static final class Customer {
        final String userId;
        String userName = "";
        String tenantId = "";
        String channelType = "appchat";
        String skillGroup = "";
        WsServer.Conn conn;
        Session session;

        Customer(String userId) {
            this.userId = userId;
        }
    }

    private static final class Agent {
        final String id;
        final String name;
        final String skillGroup;
        boolean ready;
        Session serving;
        final List<String> served = new ArrayList<>();
        final List<JsonObject> inbox = new ArrayList<>();

        Agent(String id, String name, String skillGroup) {
            this.id = id;
            this.name = name;
            this.skillGroup = skillGroup;
        }
    }

    private static final class Session {
        final String interactionId;
        final Customer customer;
        String skillGroup;
        Agent agent;
        boolean ended;

        Session(String interactionId, Customer customer) {
            this.interactionId = interactionId;
            this.customer = customer;
        }
    }
}
