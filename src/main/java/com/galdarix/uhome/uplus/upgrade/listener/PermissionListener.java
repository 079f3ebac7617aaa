/*
 * Callback with the outcome of a permission request, granted or denied, for the given permissions.
 */
package com.galdarix.uhome.uplus.upgrade.listener;

/**
 * 权限申请结果.
 */
public interface PermissionListener {

    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
