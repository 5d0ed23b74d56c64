package com.belnoro.global.devtools.immersionbar;

/**
 * Which bars StatusBarManager hides.
 */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_SHOW_BAR
}
