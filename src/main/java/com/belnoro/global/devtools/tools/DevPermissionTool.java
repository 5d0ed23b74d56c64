package com.belnoro.global.devtools.tools;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belnoro.global.devtools.permission.MultiplePermissionsReport;
import com.belnoro.global.devtools.permission.PermissionToken;
import com.belnoro.global.devtools.permission.listener.PermissionRequest;
import com.belnoro.global.devtools.permission.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: withActivity(a).withPermissions(..).withListener(l).check(). Granted
 * permissions are reported at once; the others are asked for through a headless fragment, after
 * the listener has had the chance to show a rationale.
 */
public final class DevPermissionTool {
    private final Activity activity;
    private List<String> permissions = new ArrayList<>();
    private MultiplePermissionsListener listener;

    private DevPermissionTool(Activity activity) {
        this.activity = activity;
    }

    public static DevPermissionTool withActivity(Activity activity) {
        return new DevPermissionTool(activity);
    }

    public DevPermissionTool withPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public DevPermissionTool withListener(MultiplePermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        final List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionsChecked(new MultiplePermissionsReport());
            return;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionsChecked(new MultiplePermissionsReport());
            return;
        }
        List<PermissionRequest> rationale = new ArrayList<>();
        for (String permission : missing) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                rationale.add(new PermissionRequest(permission));
            }
        }
        PermissionToken token = new PermissionToken() {
            @Override
            public void continuePermissionRequest() {
                request(missing);
            }
        };
        if (rationale.isEmpty()) {
            token.continuePermissionRequest();
        } else {
            listener.onPermissionRationaleShouldBeShown(rationale, token);
        }
    }

    private void request(List<String> missing) {
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "DevPermissionTool").commitAllowingStateLoss();
    }

    /**
     * Asks for the permissions when attached and reports the denied ones.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        MultiplePermissionsListener listener;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, 0x7e);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            MultiplePermissionsReport report = new MultiplePermissionsReport();
            for (int i = 0; i < names.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    report.addDenied(names[i]);
                }
            }
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                listener.onPermissionsChecked(report);
            }
        }
    }
}
