/*
 * Static mutable strings shared process-wide for tenant, agent, place, token, connection id and a
 * comma-separated channel-type list; token and connid start empty.
 */
package com.belnoro.mobileagent.netwssdk.view;

public class StaticAgent {

    public static String ZX_tenantId = "default";
    public static String ZX_agentId = "agent01";
    public static String ZX_placeId= "agent01";
    public static String ZX_token = "";
    public static String ZX_connid = "";
    public static String ZX_channelType = "appchat,webchat,xiaochengxu";

}
