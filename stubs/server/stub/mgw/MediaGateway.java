// Stand-in for the video kit's media gateway ("mgw"): answers the kit's JSON signalling over ws, keeps rooms and members in memory; the agent side drives its events.
package stub.mgw;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import stub.StandInServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaGateway extends StandInServer {
    public static final int PORT = 8380;
    /** The address the app is given (VIDEO_URL, and the call centre's mgwUrl). */
    public static final String URL = "ws://video.example:" + PORT + "/rtc";

    private final Map<WebSocket, String> users = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();
    /** Parties without a socket (the agent side or a called phone): the gateway answers for them. */
    private final Set<String> virtualParties = ConcurrentHashMap.newKeySet();
    /** Every message received, in order. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public MediaGateway() {
        super(new InetSocketAddress("127.0.0.1", PORT));
    }


    /** Starts listening and waits until the port is bound; another build on this machine may hold it for a while. */
    public static MediaGateway startNew() throws Exception {
        return startWithRetry(() -> new MediaGateway());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JSONObject msg;
        try {
            msg = new JSONObject(text);
        } catch (Exception e) {
            return;
        }
        received.add(msg);
        String type = msg.optString("msgtype");
        String from = msg.optString("fromuser", users.get(conn));
        String room = msg.optString("chatroom");
        switch (type) {
            case "RequestRegister":
                users.put(conn, from);
                sockets.put(from, conn);
                send(conn, event("EventRegistered", from, "", "turnt", "coturn", "turnserver", "turn:video.example:3478"));
                break;
            case "RequestJoinConference":
                if (room.isEmpty() || !sockets.containsKey(from)) {
                    send(conn, event("EventRegisterFailed", from, room, "content", room.isEmpty() ? "no chatroom" : "not registered"));
                    break;
                }
                join(room, from);
                break;
            case "RequestMakeCall":
                relaySdp(from, msg.optString("touser"), "EventRinging", msg.optString("content"));
                break;
            case "RequestAnswerCall":
                relaySdp(from, msg.optString("touser"), "EventEstablished", msg.optString("content"));
                break;
            case "RequestLeaveConference":
                leave(room, from, true);
                break;
            case "EventCameraDisabled":
            case "EventCameraEnabled":
            case "EventStatInfo":
                toRoom(room, event(type, from, room), from);
                break;
            default:
                break;
        }
    }

    private synchronized void join(String room, String user) {
        Set<String> members = rooms.computeIfAbsent(room, k -> new LinkedHashSet<>());
        send(sockets.get(user), event("EventJoinSucc", user, room));
        for (String other : members) {
            toUser(other, event("EventPartyAdded", user, room));
            toUser(user, event("EventPartyAdded", other, room));
            // a party without socket offers when its id is the smaller one, as the kit does
            if (virtualParties.contains(other) && other.compareTo(user) < 0) {
                toUser(user, event("EventRinging", other, room, "content", sdp(room)));
            }
        }
        members.add(user);
        membersChanged(room);
    }

    private synchronized void leave(String room, String user, boolean release) {
        Set<String> members = rooms.get(room);
        if (members == null || !members.remove(user)) {
            return;
        }
        if (release) {
            toUser(user, event("EventReleased", user, room));
        }
        toRoom(room, event("EventPartyRemoved", user, room), null);
        membersChanged(room);
    }

    private void relaySdp(String from, String to, String type, String sdp) {
        if (virtualParties.contains(to)) {
            if ("EventRinging".equals(type)) {
                toUser(from, event("EventEstablished", to, "", "content", sdp("answer")));
            }
            return;
        }
        toUser(to, event(type, from, "", "content", sdp));
    }

    private void membersChanged(String room) {
        Set<String> members = rooms.get(room);
        toRoom(room, event("EventMembersChanged", "", room, "content", new JSONArray(new ArrayList<>(members))), null);
    }

    // ---- the agent side ----

    /** A party without socket (agent or phone) comes into the room. */
    public void addParty(String room, String party) {
        virtualParties.add(party);
        synchronized (this) {
            Set<String> members = rooms.computeIfAbsent(room, k -> new LinkedHashSet<>());
            for (String other : members) {
                toUser(other, event("EventPartyAdded", party, room));
                if (party.compareTo(other) < 0) {
                    toUser(other, event("EventRinging", party, room, "content", sdp(room)));
                }
            }
            members.add(party);
            membersChanged(room);
        }
    }

    public void removeParty(String room, String party) {
        leave(room, party, false);
        virtualParties.remove(party);
    }

    /** An event from the agent to everyone in the room (hold, retrieve, layout, photo, voice/video, ...). */
    public void agentEvent(String room, String agent, String msgtype, String content) {
        toRoom(room, content == null ? event(msgtype, agent, room) : event(msgtype, agent, room, "content", content), agent);
    }

    /** The agent ends the conference: each member is released and the room is gone. */
    public synchronized void release(String room) {
        Set<String> members = rooms.remove(room);
        if (members != null) {
            for (String m : members) {
                toUser(m, event("EventReleased", m, room));
            }
        }
    }

    public synchronized List<String> members(String room) {
        Set<String> members = rooms.get(room);
        return members == null ? new ArrayList<String>() : new ArrayList<>(members);
    }

    /** The first message of this type received, or null. */
    public JSONObject firstReceived(String msgtype) {
        for (JSONObject m : received) {
            if (msgtype.equals(m.optString("msgtype"))) {
                return m;
            }
        }
        return null;
    }

    private void toRoom(String room, JSONObject e, String except) {
        Set<String> members = rooms.get(room);
        if (members == null) {
            return;
        }
        for (String m : new ArrayList<>(members)) {
            if (!m.equals(except)) {
                toUser(m, e);
            }
        }
    }

    private void toUser(String user, JSONObject e) {
        WebSocket ws = sockets.get(user);
        if (ws != null) {
            send(ws, e);
        }
    }

    private static void send(WebSocket ws, JSONObject e) {
        if (ws != null && ws.isOpen()) {
            ws.send(e.toString());
        }
    }

    private static JSONObject event(String type, String from, String room, Object... more) {
        try {
            JSONObject e = new JSONObject();
            e.put("msgtype", type);
            e.put("fromuser", from);
            e.put("chatroom", room);
            for (int i = 0; i + 1 < more.length; i += 2) {
                e.put((String) more[i], more[i + 1]);
            }
            return e;
        } catch (org.json.JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    private static String sdp(String id) {
        return "v=0\r\no=- " + Math.abs(id.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=sendrecv\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=sendrecv\r\n"
                + "a=candidate:1 1 udp 2122260223 127.0.0.1 9 typ host\r\n";
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String user = users.remove(conn);
        if (user != null && sockets.get(user) == conn) {
            sockets.remove(user);
            for (String room : new ArrayList<>(rooms.keySet())) {
                leave(room, user, false);
            }
        }
    }
}
