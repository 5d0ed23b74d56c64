package com.belnoro.global.devtools.permission;

/**
 * Handed to the listener when a rationale may be shown; continue asks the system for the
 * permissions.
 */
public interface PermissionToken {
    void continuePermissionRequest();
}
