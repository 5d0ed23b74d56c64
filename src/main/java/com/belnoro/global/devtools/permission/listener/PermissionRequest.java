package com.belnoro.global.devtools.permission.listener;

/**
 * A permission that is about to be asked for.
 */
public final class PermissionRequest {
    private final String name;

    public PermissionRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
