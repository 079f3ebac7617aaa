/*
 * Declares runtime permission requests as an RxJava Observable of Boolean, plus access to the
 * PermissionManager behind them.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider;

import android.app.Activity;

import com.galdarix.uhome.uppermission.PermissionManager;

import io.reactivex.Observable;

public interface PermissionProvider {

    Observable<Boolean> requestPermissions(Activity activity, String[] permissions);

    PermissionManager getPermissionManager();

}
