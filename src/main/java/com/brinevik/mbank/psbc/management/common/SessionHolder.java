package com.brinevik.mbank.psbc.management.common;

/**
 * 当前页面的全局标志（同一标志在各页面中的不同名称）
 */
public class SessionHolder {
    public static boolean active = false;
    public static boolean ignored = false;
    public static boolean inWhiteList = false;
}
