package com.jaltanex.anveshijain.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltanex.anveshijain.utils.RunTimePermission;

/**
 * Base of the app's screens.
 */
public class RazrActivity extends AppCompatActivity {

    /**
     * True when the permission is already granted; otherwise asks for it (the answer comes to
     * onRequestPermissionsResult with this request code) and returns false.
     */
    public boolean checkAndRequestPermission(String permission, int requestCode) {
        return RunTimePermission.checkPermission(this, permission, requestCode);
    }
}
