/*
 * Delegates permission requests to the PermissionManager singleton, converting the permission name
 * array with NativeConvertUtil into the set form it accepts.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.PermissionProvider;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PermissionProviderImpl implements PermissionProvider {
    @Override
    public Observable<Boolean> requestPermissions(Activity activity, String[] permissions) {
        // subscribeOn the main thread makes the request run on the UI thread whatever thread
        // subscribes; the Observable emits the Boolean result produced by PermissionManager.
        return PermissionManager.getInstance().requestObserverPermission(activity,NativeConvertUtil.getPermissionSet(permissions)).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public PermissionManager getPermissionManager() {
        return PermissionManager.getInstance();
    }
}
