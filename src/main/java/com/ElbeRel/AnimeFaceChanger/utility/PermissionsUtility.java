package com.ElbeRel.AnimeFaceChanger.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permission; the answer comes to the activity's onRequestPermissionsResult
 * under request code 101.
 */
public class PermissionsUtility {

    public static final int REQUEST_STORAGE = 101;
    private static PermissionsUtility instance;

    public static PermissionsUtility getInstance() {
        if (instance == null) {
            instance = new PermissionsUtility();
        }
        return instance;
    }

    /**
     * True when storage may be written; otherwise the permission is asked for and false returned.
     */
    public boolean checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        return false;
    }
}
