/*
 * Lists three session states; one of them is passed to onRegisterSuccess.
 */
package com.belnoro.network.provider;

public enum SessionState {
    QUEUED,
    STARTED,
    NORMAL;

}
