// Stand-in for the call centre's agent proxy (wss ftproxy): the requestid/stateid protocol, agents and calls in memory; calls are bridged into the media gateway stand-in.
package stub.callcenter;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;

import stub.StandInServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stub.mgw.MediaGateway;

public class CallCentre extends StandInServer {
    public static final int PORT = 8090;
    /** Key and certificate for chat.bank.example; stubs/server/keys.sh adds it to the run's trust store. */
    public static final String KEYSTORE = "stubs/server/stub/callcenter/callcentre.p12";

    static class Agent {
        WebSocket conn;
        String agentid;
        String dn;
        boolean registered;
        boolean loggedIn;
        String status = "NotReady";
    }

    static class Call {
        String connid;
        String dn;
        String otherdn;
        String conference;
        long start;
    }

    private final MediaGateway gateway;
    private final Map<WebSocket, Agent> agents = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    /** Every request received, in order. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public CallCentre(MediaGateway gateway) throws Exception {
        super(new InetSocketAddress("127.0.0.1", PORT));
        this.gateway = gateway;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ctx));
    }


    /** Starts listening, waiting while another build on this machine holds the port; the run's trust store (stubs/server/keys.sh) holds this server's certificate. */
    public static CallCentre startNew(MediaGateway gateway) throws Exception {
        return startWithRetry(() -> new CallCentre(gateway));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        agents.put(conn, new Agent());
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JSONObject req;
        try {
            req = new JSONObject(text);
        } catch (Exception e) {
            return;
        }
        received.add(req);
        Agent agent = agents.get(conn);
        agent.conn = conn;
        String dn = req.optString("thisdn");
        switch (req.optString("requestid")) {
            case "RequestRegisterDN":
                if (dn.isEmpty()) {
                    error(conn, "RequestRegisterDN", "thisdn is empty", 1001);
                    break;
                }
                agent.dn = dn;
                agent.agentid = req.optString("agentid");
                agent.registered = true;
                send(conn, "stateid", "RequestRegisterDN", "errmsg", "Success", "thisdn", dn);
                break;
            case "RequestAgentLogin":
                if (!agent.registered) {
                    error(conn, "RequestAgentLogin", "DN not registered", 1002);
                    break;
                }
                agent.loggedIn = true;
                send(conn, "stateid", "EventAgentLogin", "agentid", agent.agentid, "thisdn", dn);
                agent.status = "Ready";
                send(conn, "stateid", "EventAgentReady", "agentid", agent.agentid, "thisdn", dn);
                break;
            case "RequestAgentReady":
            case "RequestAgentNotReady":
                if (!agent.loggedIn) {
                    error(conn, req.optString("requestid"), "agent not logged in", 1003);
                    break;
                }
                agent.status = req.optString("requestid").equals("RequestAgentReady") ? "Ready" : "NotReady";
                send(conn, "stateid", "EventAgent" + agent.status, "agentid", agent.agentid, "thisdn", dn);
                break;
            case "RequestAgentLogout":
                agent.loggedIn = false;
                send(conn, "stateid", "EventAgentLogout", "agentid", agent.agentid, "thisdn", dn);
                break;
            case "RequestMakeCall":
                makeCall(conn, agent, req.optString("otherdn"));
                break;
            case "RequestReleaseCall":
                Call call = callOf(agent.dn);
                if (call == null) {
                    error(conn, "RequestReleaseCall", "no call to release", 1005);
                    break;
                }
                release(agent, call);
                break;
            default:
                error(conn, req.optString("requestid"), "unknown request", 1099);
                break;
        }
    }

    private void makeCall(WebSocket conn, Agent agent, String otherdn) {
        if (!agent.loggedIn) {
            error(conn, "RequestMakeCall", "agent not logged in", 1003);
            return;
        }
        if (!otherdn.matches("\\d{3,20}")) {
            error(conn, "RequestMakeCall", "invalid number " + otherdn, 1004);
            return;
        }
        if (callOf(agent.dn) != null) {
            error(conn, "RequestMakeCall", "agent already in a call", 1006);
            return;
        }
        Call call = new Call();
        call.connid = String.valueOf(nextId.incrementAndGet());
        call.dn = agent.dn;
        call.otherdn = otherdn;
        call.conference = "conf" + call.connid;
        calls.put(call.connid, call);
        agent.status = "Busy";
        try {
            JSONArray userdata = new JSONArray().put(new JSONObject().put("mgwUrl", MediaGateway.URL).put("conferenceName", call.conference));
            send(conn, "stateid", "EventDialing", "connid", call.connid, "thisdn", agent.dn, "otherdn", otherdn, "userdata", userdata.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // the called phone answers: it comes into the conference and the call is established
        gateway.addParty(call.conference, otherdn);
        call.start = System.currentTimeMillis();
        send(conn, "stateid", "EventEstablished", "connid", call.connid, "thisdn", agent.dn, "otherdn", otherdn);
    }

    private void release(Agent agent, Call call) {
        calls.remove(call.connid);
        gateway.removeParty(call.conference, call.otherdn);
        agent.status = "AfterCallWork";
        send(agent.conn, "stateid", "EventReleased", "connid", call.connid, "thisdn", agent.dn, "agentstatus", agent.status);
    }

    /** The called party hangs up. */
    public void hangUpFromPhone(String dn) {
        for (Agent agent : agents.values()) {
            Call call = callOf(dn);
            if (call != null && dn.equals(agent.dn)) {
                release(agent, call);
            }
        }
    }

    public Call callOf(String dn) {
        for (Call call : calls.values()) {
            if (call.dn.equals(dn)) {
                return call;
            }
        }
        return null;
    }

    public String conferenceOf(String dn) {
        Call call = callOf(dn);
        return call == null ? null : call.conference;
    }

    /** The first request of this requestid received, or null. */
    public JSONObject firstReceived(String requestid) {
        for (JSONObject m : received) {
            if (requestid.equals(m.optString("requestid"))) {
                return m;
            }
        }
        return null;
    }

    private static void error(WebSocket conn, String request, String errmsg, int ret) {
        send(conn, "responseid", "EventError", "request", request, "errmsg", errmsg, "ret", ret);
    }

    private static void send(WebSocket conn, Object... kv) {
        try {
            JSONObject e = new JSONObject();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                e.put((String) kv[i], kv[i + 1]);
            }
            if (conn != null && conn.isOpen()) {
                conn.send(e.toString());
            }
        } catch (org.json.JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Agent agent = agents.remove(conn);
        if (agent != null && agent.dn != null) {
            Call call = callOf(agent.dn);
            if (call != null) {
                calls.remove(call.connid);
                gateway.removeParty(call.conference, call.otherdn);
            }
        }
    }
}
