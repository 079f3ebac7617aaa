/*
 * Checks and requests runtime permissions for one activity: storage always, plus audio recording
 * when the type is ALL. checkPermission returns true when everything is already granted. Otherwise
 * it starts a request, possibly behind a confirmation dialog, and returns false. The activity's
 * own permission callback is expected to be passed on to onRequestPermissionsResult with the same
 * request code.
 */
package com.galdarix.uhome.hcommon.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.growingio.android.sdk.autotrack.inject.DialogInjector;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    /**
     * Tags the permission request so onRequestPermissionsResult can recognize its answer; other
     * request codes are ignored there.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Type values for the constructor. ALL adds RECORD_AUDIO to the checks, while SDCARD, like any
     * value other than ALL, checks only WRITE_EXTERNAL_STORAGE.
     */
    public static final int ALL = 2;
    public static final int SDCARD = 1;

    private Activity mActivity;
    private int peremissioonType;

    public PermissionChecker(Activity mActivity,int peremissioonType) {
        this.mActivity = mActivity;
        this.peremissioonType = peremissioonType;
    }

    /**
     * True only for a non-empty array in which every entry is PERMISSION_GRANTED; an empty array
     * counts as not granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public boolean checkPermission(){

        final List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        if (peremissioonType == ALL){
           if(!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO))
               permissionsNeeded.add("录音");
        }
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("外部存储");

        if (permissionsNeeded.size() > 0) {
            // Joins the labels of the missing permissions; with both missing, the text is 需要以下权限
            // 录音, 外部存储. Both lists are filled in the same order, so index 0 of each refers to the
            // same permission.
            String message = "需要以下权限 " + permissionsNeeded.get(0);
            for (int i = 1; i < permissionsNeeded.size(); i++)
                message = message + ", " + permissionsNeeded.get(i);
            // When the system reports that no rationale is needed for the first missing
            // permission, a confirm/cancel dialog is shown and the request starts only on confirm;
            // cancel requests nothing. Otherwise the request is made directly. Both paths return
            // false.
            if (!mActivity.shouldShowRequestPermissionRationale(permissionsList.get(0))) {
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogInjector.dialogOnClick(this, dialog, which);
                                mActivity.requestPermissions(permissionsList.toArray(new String[permissionsList
                                                .size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                return false;
            }
            mActivity.requestPermissions(permissionsList.toArray(new String[permissionsList
                            .size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton("确认", okListener)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        DialogInjector.alertDialogShow(dialog);
    }


    /**
     * Returns true for a permission that is already granted. A missing one is added to the list
     * and false is returned, so the caller records its label.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        } else {
            return true;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                verifyPermissions(grantResults);
                break;
        }
    }
}
