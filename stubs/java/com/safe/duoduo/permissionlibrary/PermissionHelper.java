/*
 * Stand-in for the permission library, which no registry here serves: reports at once when every
 * permission is granted; else it asks the system for them and waits. The activity hears the
 * user's answer on its next resume, when it asks again: granted, or false if still refused.
 */
package com.safe.duoduo.permissionlibrary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class PermissionHelper {

    private static final int REQUEST_CODE = 1;

    /** Activities that have been shown the system's request. */
    private static final Set<Activity> asked = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (asked.add(activity)) {
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                } else {
                    callback.onResult(false);
                }
                return;
            }
        }
        callback.onResult(true);
    }

    public interface PermissionCallback {
        void onResult(boolean granted);
    }
}
