package com.belnoro.global.devtools.permission.listener.multi;

import com.belnoro.global.devtools.permission.MultiplePermissionsReport;
import com.belnoro.global.devtools.permission.PermissionToken;
import com.belnoro.global.devtools.permission.listener.PermissionRequest;

import java.util.List;

/**
 * Result of DevPermissionTool.check.
 */
public interface MultiplePermissionsListener {
    void onPermissionsChecked(MultiplePermissionsReport report);

    void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token);
}
