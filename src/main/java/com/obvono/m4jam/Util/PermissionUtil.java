/*
 * Keeps the set of runtime permissions the app needs and checks or requests them as one group
 * through ActivityCompat. requestAllPermissions asks for ALL_PERMISSIONS with the request code
 * ALL_PERMISSIONS_ACTIVE, and the activity's permission-result callback gets that same code back.
 */
package com.obvono.m4jam.Util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    public static final int ALL_PERMISSIONS_ACTIVE = 1001;


    public static final String[] ALL_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    public static void requestAllPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, ALL_PERMISSIONS, PermissionUtil.ALL_PERMISSIONS_ACTIVE);
    }



    /**
     * Returns true as soon as any single permission calls for a rationale; an empty array returns
     * false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns true only when each permission is granted; an empty array returns true.
     */
    public static boolean hasPermissionsGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
