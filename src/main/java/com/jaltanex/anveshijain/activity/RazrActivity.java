package com.jaltanex.anveshijain.activity;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of the app's screens.
 */
public class RazrActivity extends AppCompatActivity {

    /**
     * True when the permission is already granted; otherwise asks for it (the answer comes to
     * onRequestPermissionsResult with this request code) and returns false.
     */
    public boolean checkAndRequestPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }
}
