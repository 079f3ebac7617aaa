package com.galdarix.uhome.uplus.plugin.uppermissionplugin.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.uppermissionplugin.PermissionProvider;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;

import java.util.EnumSet;

/**
 * Backed by the app's PermissionManager, like the Bluetooth and location plugins' providers.
 */
public class PermissionProviderImpl implements PermissionProvider {

    @Override
    public void queryPermission(Activity activity, EnumSet<Permission> permissions, PermissionCallBack callBack) {
        PermissionManager.getInstance().checkPermission(activity, permissions, callBack);
    }

    @Override
    public void requestPermission(Activity activity, EnumSet<Permission> permissions, boolean immediate, PermissionCallBack callBack) {
        // As in the location plugin, "immediate" is the manager's isAllowAsk.
        PermissionManager.getInstance().requestPermission(activity, permissions, callBack, immediate);
    }
}
