// Stand-in for the HeyTap SubscribeResult: one tag or alias of an answer.
package com.heytap.mcssdk.mode;

public class SubscribeResult {

    private final String content;

    public SubscribeResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
