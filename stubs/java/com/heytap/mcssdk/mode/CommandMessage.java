// Stand-in for the HeyTap CommandMessage: a command answer.
package com.heytap.mcssdk.mode;

import java.io.Serializable;

public class CommandMessage implements Serializable {

    private final String content;

    public CommandMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "CommandMessage{content=" + content + "}";
    }
}
