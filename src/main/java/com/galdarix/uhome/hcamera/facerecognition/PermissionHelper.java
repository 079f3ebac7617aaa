/*
 * Lazily created static singleton that carries the permission callback and the settings dialog
 * from FaceTakePhotoActivity's request to its result handler. needSettingsDialog decides whether a
 * denial shows that dialog.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import androidx.appcompat.app.AlertDialog;

public final class PermissionHelper {

    private final int requestCode = 100;
    private static PermissionHelper instance = null;
    PermissionHelper.PermissionCallback callback;
    private PermissionHelper() {}

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    AlertDialog dialog;

    public static boolean needSettingsDialog = true;

    void dismissDialog() {
        if (dialog != null) {
            // The field is cleared right after cancelling, so the next denial builds a fresh
            // dialog.
            dialog.cancel();
            dialog = null;
        }
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
}
