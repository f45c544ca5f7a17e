package com.jaltanex.anveshijain.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Run-time permissions: the storage permission that saving a photo needs, and any other a screen asks for.
 */
public class RunTimePermission {

    public static final int REQUEST_STORAGE = 301;

    /** True when it is granted; otherwise asks for it and answers false (the user taps save again). */
    public static boolean checkPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
    }

    /**
     * True when the permission is already granted; otherwise asks for it (the answer comes to
     * onRequestPermissionsResult with this request code) and returns false.
     */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
