/*
 * Checks runtime permissions and asks for any that are not yet granted. permission() counts how
 * many of the given permissions are missing. With none missing, including an empty array, it
 * returns true. Otherwise it requests the whole array and returns false, and the user's answer
 * arrives later through the activity's permission-result callback with the same request code.
 */
package com.galdarix.uhome.uplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class SystemPermissionUtil {

    /**
     * The request codes are distinct, so a result callback can tell which request it is answering.
     */
    public final static int CAMERA_REQUEST_CODE = 2;
    public final static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 5;
    public final static int CALL_PHONE_CODE = 4;
    public final static int READ_PHONE_STATE_CODE = 3;
    public final static int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    /**
     * 
     * @param ctx
     * @param permission : Manifest.permission.BLUETOOTH_ADMIN
     * @return
     */
    public static boolean hasPermission(Context ctx, String permission) {
        int status = ContextCompat.checkSelfPermission(ctx, permission);
        return status == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity act, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(act, permissions, requestCode);
    }

    public static boolean permission(Context ctx, String permission, int requestCode) {
        return permission(ctx, new String[] { permission }, requestCode);
    }

    public static boolean permission(Context ctx, String[] permission, int requestCode) {
        boolean result = false;
        int size = permission.length;
        for (String per : permission) {
            if (hasPermission(ctx, per)) {
                size--;
            }
        }
        if (size == 0) {
            result = true;
        }
        else {
            try {
                // A context that is not an Activity fails this cast; the exception is printed and
                // the method returns false without asking.
                Activity act = (Activity) ctx;
                requestPermission(act, permission, requestCode);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
