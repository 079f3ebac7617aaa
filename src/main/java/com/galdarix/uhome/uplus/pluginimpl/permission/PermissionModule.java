/*
 * Bridges the plugin permission API to the uppermission PermissionManager. Both public methods
 * turn the plugin Permission set into an uppermission set by way of permission strings and hand it
 * to the manager. They then relay its result or error to the plugin callback, wrapping errors in
 * the plugin PermissionError type. checkPermission uses the caller's context, while
 * requestPermission takes the application context from AppContext.
 */
package com.galdarix.uhome.uplus.pluginimpl.permission;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.pluginapi.permission.PermissionCallBack;
import com.galdarix.uhome.uplus.pluginapi.permission.PermissionPlugin;
import com.galdarix.uhome.uplus.pluginapi.permission.entity.Permission;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * <p>{@link PermissionPlugin}的实现类
 *
 */
public class PermissionModule implements PermissionPlugin {

    private static final String TAG = "PermissionModule";

    @Override
    public void checkPermission(Context context, EnumSet<Permission> permissions, PermissionCallBack callBack) {
        EnumSet<com.galdarix.uhome.uppermission.Permission> upPermissions = convertToUpPermissionSet(permissions);
        // With a null callback, results and errors from the manager are dropped.
        PermissionManager.getInstance().checkPermission(context, upPermissions, new com.galdarix.uhome.uppermission.PermissionCallBack() {
            @Override
            public void onResult(boolean allPass, List<String> successList, List<String> failList) {
                if (callBack != null) {
                    callBack.onResult(allPass, successList, failList);
                }
            }

            @Override
            public void onError(com.galdarix.uhome.uppermission.error.PermissionError error) {
                if (callBack != null) {
                    // Only the error code and error info are carried over into the plugin error.
                    callBack.onError(new com.galdarix.uhome.uplus.pluginapi.permission.entity.PermissionError(error.getErrorCode(), error.getErrorInfo()));
                }
            }
        });
    }

    private void requestPermissionWithContext(EnumSet<Permission> permissions, final PermissionCallBack callBack) {
        // If the global context is not set yet, the request is only logged and the callback never
        // fires.
        Context context = AppContext.getContext();
        if (context == null) {
            PermissionModuleLogHook.error(TAG,"AppContext is not initialize");
            return;
        }
        PermissionModuleLogHook.error(TAG,"PermissionModule requestPermissionWithContext");
        EnumSet<com.galdarix.uhome.uppermission.Permission> upPermissions = convertToUpPermissionSet(permissions);
        PermissionManager.getInstance().requestPermissionWithContext(context, upPermissions, new com.galdarix.uhome.uppermission.PermissionCallBack() {
            @Override
            public void onResult(boolean allPass, List<String> successList, List<String> failList) {
                if (callBack != null) {
                    callBack.onResult(allPass, successList, failList);
                }
            }

            @Override
            public void onError(com.galdarix.uhome.uppermission.error.PermissionError error) {
                if(callBack != null) {
                    callBack.onError(new com.galdarix.uhome.uplus.pluginapi.permission.entity.PermissionError(error.getErrorCode(), error.getErrorInfo()));
                }
            }
        });
    }

    @Override
    public void requestPermission(EnumSet<Permission> list, final PermissionCallBack callBack) {
        PermissionModuleLogHook.error(TAG,"PermissionModule requestPermission");
        requestPermissionWithContext(list, callBack);
    }

    /**
     * Flattens the strings of every Permission into one array, in EnumSet iteration order, then
     * lets NativeConvertUtil map them to an uppermission set. A null set, null entries and null or
     * empty string arrays are skipped, so at worst an empty array is passed on.
     */
    private EnumSet<com.galdarix.uhome.uppermission.Permission> convertToUpPermissionSet(EnumSet<Permission> permissions) {
        String[] permissionStrings = new String[]{};
        try {
            if (permissions != null) {
                for (Permission permission : permissions) {
                    if (permission != null) {
                        String[] strings = permission.getPermissionStr();
                        if (strings != null && strings.length > 0) {
                            // copyOf grows the array with null slots at the end, which arraycopy
                            // then fills; for example [a,b] followed by [c] grows to length 3 and
                            // c lands at index 3-1=2.
                            permissionStrings = Arrays.copyOf(permissionStrings, permissionStrings.length + strings.length);
                            System.arraycopy(strings, 0, permissionStrings, permissionStrings.length - strings.length, strings.length);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, but the strings gathered so far are still converted.
            e.printStackTrace();
        }
        return NativeConvertUtil.getPermissionSet(permissionStrings);
    }

}
