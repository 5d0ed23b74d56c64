/*
 * Static mutable strings shared process-wide for client user, channel, interaction, chat mode,
 * business type and tenant values; every one starts empty, so readers must treat empty as unset.
 */
package com.belnoro.mobileagent.netwssdk.view;

public class StaticClient {

    public static String CLIENT_FROMUSER ="";
    public static String CLIENT_TOUSER ="";
    public static String CLIENT_USERNAME="";
    public static String CLIENT_CHANNELTYPE="";
    public static String CLIENT_INTERACTIONID="";
    public static String CLIENT_CHATMODE="";
    public static String CLIENT_USERID="";
    public static String CLIENT_BIZTYPE="";
    public static String CLIENT_TENANTID="";
}
