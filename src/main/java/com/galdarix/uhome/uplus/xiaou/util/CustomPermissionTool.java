/*
 * Wraps PermissionManager so a caller can request a fixed set of Android permissions for one
 * Activity and get back a single granted or denied callback. The Activity and the permission names
 * are captured at construction. applyPermissions converts the names into the manager's set type,
 * subscribes, and sends each boolean result to one of the two listeners.
 */
package com.galdarix.uhome.uplus.xiaou.util;

import android.app.Activity;

import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;

public class CustomPermissionTool {
    public interface OnPermissionGrantedListener {
        void onGranted();
    }
    public interface OnPermissionDeniedListener {
        void onDenied();
    }
    private Activity activity;
    private String[] permissions;
    public CustomPermissionTool(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public void applyPermissions(OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener) {
        PermissionManager.getInstance()
                .requestObserverPermission(activity, NativeConvertUtil.getPermissionSet(permissions))
                .subscribe(b -> {
                    // Neither listener is null-checked, so callers must pass both.
                    if (b) {
                        grantedListener.onGranted();
                    } else {
                        deniedListener.onDenied();
                    }
                });
    }
}
