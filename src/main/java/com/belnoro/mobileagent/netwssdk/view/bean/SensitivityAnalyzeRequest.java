/*
 * Carries a text query together with two preset identifiers. The identifiers start with fixed
 * default values and change only through their setters, while query stays null until setQuery is
 * called.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

public class SensitivityAnalyzeRequest {

    private String bot_instance_id = "YOUR_BOT_INSTANCE_ID";
    private String access_channel_code = "MCSR";
    private String query;//文本


    public String getBot_instance_id() {
        return bot_instance_id;
    }

    public void setBot_instance_id(String bot_instance_id) {
        this.bot_instance_id = bot_instance_id;
    }

    public String getAccess_channel_code() {
        return access_channel_code;
    }

    public void setAccess_channel_code(String access_channel_code) {
        this.access_channel_code = access_channel_code;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
