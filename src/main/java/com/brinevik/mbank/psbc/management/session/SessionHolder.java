package com.brinevik.mbank.psbc.management.session;

/**
 * 当前页面是否为排除页面的全局标志
 */
public class SessionHolder {
    public static boolean excludedPage = false;
}
