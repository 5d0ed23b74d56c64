/*
 * Public, non-final address strings for a WebRTC service and three SIP proxies, all empty until
 * assigned.
 */
package com.belnoro.mobileagent.rtcsdk;

/**
 * RTC 常量类
 */

public class RTCConstant {

    /**
     * webrtc 服务地址
     */
    public static String WEBRTC_URL = "";

    public static String SIPPROXY_URL = "";

    public static String SIPPROXY_URL1 = "";

    public static String SIPPROXY_URL2 = "";
}
