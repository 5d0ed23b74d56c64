package com.belnoro.global.entity;

/**
 * 管理渠道、企业配置信息
 */

public class ChannelParams {
    //机器人回复相关
    public static String robotUrl;//机器人地址
    /**
     * These are mutable statics, so one assignment changes the value for every reader in the
     * process.
     */
    public static String robotName = "机器人";//机器人昵称
    public static boolean enableRobot = false;//是否启用机器人
    public static boolean enableHotques=false;//热点问题
    public static String transferAgentKey = "转人工";//转人工KEY


}
