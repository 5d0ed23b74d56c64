// Stand-in for the HeyTap SptDataMessage: a pass-through (transparent) message.
package com.heytap.mcssdk.mode;

import java.io.Serializable;

public class SptDataMessage implements Serializable {

    private final String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SptDataMessage{content=" + content + "}";
    }
}
