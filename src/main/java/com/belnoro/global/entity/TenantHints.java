package com.belnoro.global.entity;

/**
 * The tenant's hint texts, filled from the tenant_hints list by their English type names.
 */
public class TenantHints {
    public static String AgentEndForClient;
    public static String AppChatCrossChannelSwitch;
    public static String CancelQueue;
    public static String ClientEndForClient;
    public static String Greeting;
    public static String JoinThreeParty;
    public static String LeaveThreeParty;
    public static String NonWorkingTime;
    public static String Queue;
    public static String QueueTimeout;
    public static String RobotWelcomeTips;
    public static String TransferAgent;
    public static String WelcomeTips;
    public static String Robot2SilentTips;
    public static String SilentQueueTimeoutTips;
}
