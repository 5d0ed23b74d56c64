/*
 * Asks the user for those permissions, passed as a String array extra in the launching Intent,
 * that are not yet granted, then finishes with a result. onCreate rejects a launch without that
 * extra. onResume runs the check and either requests the missing permissions or finishes at once,
 * and onRequestPermissionsResult finishes after the system dialog. checkPending is shared by these
 * callbacks and lets one resume pass without a new check after a refusal. A non-empty EXTRA_DATA
 * string from the launching Intent is echoed back in the result Intent.
 */
package com.brinevik.utils.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.config.RequestCodes;

public class PermissionsActivity extends YTBaseActivity {
    private PermissionChecker permissionChecker;
    private boolean checkPending;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message says the activity must be launched through the static startActivityForResult
        // method; without the permission extra there is nothing to check.
        if (getIntent()==null || !getIntent().hasExtra("com.brinevik.utils.permissions.extra_permission")) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        permissionChecker = new PermissionChecker(this);
        // Makes the first onResume run the permission check.
        checkPending = true;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // False only after onRequestPermissionsResult took its refusal branch; the flag is reset
        // and no request is made, so the user is not prompted again in a loop.
        if (this.checkPending) {
            String[] permissions = this.getRequestedPermissions();
            // Null means nothing is missing, or the device is below API 23, so the activity
            // finishes straight away.
            if (this.permissionChecker.getDeniedPermissions(permissions) != null && this.permissionChecker.getDeniedPermissions(permissions).length > 0) {
                this.requestMissing(this.permissionChecker.getDeniedPermissions(permissions));
            } else {
                this.finishWithExtraData();
            }
        } else {
            this.checkPending = true;
        }

    }

    private String[] getRequestedPermissions() {
        return this.getIntent().getStringArrayExtra("com.brinevik.utils.permissions.extra_permission");
    }

    private void requestMissing(String... permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The outcome arrives in onRequestPermissionsResult under this same request code.
            this.requestPermissions(permissions, RequestCodes.PERMISSION_REQUEST_CODE);
        }
    }

    private void finishWithExtraData() {
        // EXTRA_DATA is copied only when non-empty; e.g. "scan" comes back as EXTRA_DATA="scan",
        // while an empty or absent value gives a result with no data Intent.
        if(getIntent().getStringExtra("EXTRA_DATA") != null && getIntent().getStringExtra("EXTRA_DATA").length()>0){
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", getIntent().getStringExtra("EXTRA_DATA"));
            this.setResult(Activity.RESULT_CANCELED, intent);
        }else{
            this.setResult(Activity.RESULT_CANCELED);
        }
        this.finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // All three conditions must hold: the request code matches, no entry in grantResults is
        // PERMISSION_DENIED, and hasPermissions accepts the requested names.
        if (requestCode == RequestCodes.PERMISSION_REQUEST_CODE && this.allGranted(grantResults) && this.hasPermissions(permissions)) {
            this.checkPending = true;
            this.finishWithExtraData();
        } else {
            // Any other outcome clears checkPending and finishes with RESULT_OK, echoing
            // EXTRA_DATA the same way finishWithExtraData does.
            this.checkPending = false;
            if(getIntent().getStringExtra("EXTRA_DATA") != null && getIntent().getStringExtra("EXTRA_DATA").length()>0){
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA", getIntent().getStringExtra("EXTRA_DATA"));
                this.setResult(Activity.RESULT_OK, intent);
            }else{
                this.setResult(Activity.RESULT_OK);
            }
            this.finish();
        }

    }

    /**
     * True for an empty array, such as an interrupted request, because the loop fails only on an
     * explicit PERMISSION_DENIED.
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }
}
