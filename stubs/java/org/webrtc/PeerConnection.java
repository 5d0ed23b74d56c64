// Stand-in for Google WebRTC's PeerConnection (no native media here): writes and keeps the SDP of both sides; the remote video is a blank picture.
package org.webrtc;

import android.graphics.Bitmap;

public class PeerConnection {
    private static int nextSession = 1;

    private final String relayServer;
    private final boolean video;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean closed;

    /** relayServer: the TURN server, or null for host candidates only. */
    public PeerConnection(String relayServer, boolean video) {
        this.relayServer = relayServer;
        this.video = video;
    }

    public SessionDescription createOffer() {
        return new SessionDescription(SessionDescription.Type.OFFER, sdp());
    }

    public SessionDescription createAnswer() {
        return new SessionDescription(SessionDescription.Type.ANSWER, sdp());
    }

    public void setLocalDescription(SessionDescription sdp) {
        localDescription = sdp;
    }

    public void setRemoteDescription(SessionDescription sdp) {
        remoteDescription = sdp;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /** True once both sides have exchanged their SDP and the connection is not closed. */
    public boolean isConnected() {
        return !closed && localDescription != null && remoteDescription != null;
    }

    /** The remote picture of a connected video call (blank: no media here), else null. */
    public Bitmap getRemoteFrame(int width, int height) {
        if (!isConnected() || !video || !remoteDescription.description.contains("m=video")) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }

    public void close() {
        closed = true;
    }

    private synchronized String sdp() {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\no=- ").append(nextSession++).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sb.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\na=sendrecv\r\n");
        if (video) {
            sb.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\na=sendrecv\r\n");
        }
        sb.append("a=candidate:1 1 udp 2122260223 127.0.0.1 9 typ host\r\n");
        if (relayServer != null) {
            sb.append("a=candidate:2 1 udp 41885439 127.0.0.1 9 typ relay raddr 127.0.0.1 rport 9\r\n");
        }
        return sb.toString();
    }
}
