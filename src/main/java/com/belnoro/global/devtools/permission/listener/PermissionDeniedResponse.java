package com.belnoro.global.devtools.permission.listener;

/**
 * A permission the user did not grant.
 */
public final class PermissionDeniedResponse {
    private final String permissionName;

    public PermissionDeniedResponse(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionName() {
        return permissionName;
    }
}
