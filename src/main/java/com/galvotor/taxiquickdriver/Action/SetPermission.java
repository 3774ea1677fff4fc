/*
 * Checks one runtime permission and asks the user for it when it is missing.
 */
package com.galvotor.taxiquickdriver.Action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class SetPermission {
    /**
     * Returns true only if the permission is already granted. Otherwise it starts the request with
     * code 101 and returns false at once, so the answer arrives later in the activity's
     * onRequestPermissionsResult. context must be an Activity.
     */
    public static boolean CheckPermission(Context context, String permission) {
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 101);
            return false;
        } else {
            return true;
        }
    }
}
