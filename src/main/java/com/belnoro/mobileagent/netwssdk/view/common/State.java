/*
 * Enumerates four agent states; no behavior is attached to them.
 */
package com.belnoro.mobileagent.netwssdk.view.common;


public enum State {
    CHECKIN,
    CHECKOUT,
    RESPITE,
    READY
}
