package com.belnoro.global.devtools.permission;

import com.belnoro.global.devtools.permission.listener.PermissionDeniedResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of the asked permissions were denied.
 */
public final class MultiplePermissionsReport {
    private final List<PermissionDeniedResponse> deniedPermissionResponses = new ArrayList<>();

    public void addDenied(String permission) {
        deniedPermissionResponses.add(new PermissionDeniedResponse(permission));
    }

    public boolean areAllPermissionsGranted() {
        return deniedPermissionResponses.isEmpty();
    }

    public List<PermissionDeniedResponse> getDeniedPermissionResponses() {
        return deniedPermissionResponses;
    }
}
