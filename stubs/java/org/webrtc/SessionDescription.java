// Stand-in for Google WebRTC's SessionDescription (org.webrtc is not served): an SDP text and its type.
package org.webrtc;

public class SessionDescription {
    public enum Type { OFFER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
