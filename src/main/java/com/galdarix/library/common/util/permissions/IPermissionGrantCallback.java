/*
 * Callback receiving whether all requested permissions were granted, plus the refused names.
 */
package com.galdarix.library.common.util.permissions;

public interface IPermissionGrantCallback {


    void onPermissionGrant(boolean allGranted, String[] notGranted, String[] failedGranted);
}
