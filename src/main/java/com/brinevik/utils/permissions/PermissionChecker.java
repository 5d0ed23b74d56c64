/*
 * Reports which of a set of runtime permissions the application has not yet been granted.
 * getDeniedPermissions checks each name through isPermissionGranted, which asks ContextCompat
 * using the application context stored at construction.
 */
package com.brinevik.utils.permissions;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    private final Context appContext;

    public PermissionChecker(Context context) {
        // Keeping the application context instead of the passed one means the checker does not
        // hold on to an Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns null instead of an empty array, both below API 23 and when every permission is
     * granted, so callers must null-check; e.g. CAMERA and READ_SMS with only CAMERA granted gives
     * an array holding just READ_SMS.
     */
    public String[] getDeniedPermissions(String... permissions) {
        if(Build.VERSION.SDK_INT >= 23) {
            List denied = new ArrayList();
            String[] deniedPermissions  = permissions;
            int count = permissions.length;

            for(int index = 0; index < count; ++index) {//遍历以确定拒绝的权限
                String permission = deniedPermissions [index];
                if(!this.isPermissionGranted(permission)) {//如果此权限没被授权
                    denied.add(permission);//被拒绝权限加入到权限列表中
                }
            }
            if(denied != null && denied.size()>0){
                deniedPermissions = new String[denied.size()];
                for(int i = 0; i<denied.size();i++){
                    deniedPermissions[i] = (String)denied.get(i);
                }
                return deniedPermissions;
            }
        }

        return null;
    }

    private boolean isPermissionGranted(String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED; below API 23 permissions are granted at install
        // time, so every name counts as granted.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this.appContext, permission) == 0;
    }
}
