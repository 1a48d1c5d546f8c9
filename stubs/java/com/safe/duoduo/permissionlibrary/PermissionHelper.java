/*
 * Stand-in for the permission library, which no registry here serves: reports at once when every
 * permission is granted; else it asks the system for them and reports false. The activity hears
 * the user's answer on its next resume, when it asks again.
 */
package com.safe.duoduo.permissionlibrary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    private static final int REQUEST_CODE = 1;

    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                callback.onResult(false);
                return;
            }
        }
        callback.onResult(true);
    }

    public interface PermissionCallback {
        void onResult(boolean granted);
    }
}
