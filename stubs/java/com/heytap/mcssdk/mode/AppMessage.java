// Stand-in for the HeyTap AppMessage: a notification message.
package com.heytap.mcssdk.mode;

import java.io.Serializable;

public class AppMessage implements Serializable {

    private final String content;

    public AppMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "AppMessage{content=" + content + "}";
    }
}
