/*
 * Converts the permission names to the set form PermissionManager takes and returns its request as
 * an Observable of Boolean, subscribed on the Android main thread so the request starts there.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.impl

import android.app.Activity
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.PermissionsProvider
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.uppermission.util.NativeConvertUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class PermissionsProviderImpl : PermissionsProvider {

    override fun requestAudioPermissions(
        permissions: Array<String>,
        activity: Activity,
    ): Observable<Boolean> {
        return PermissionManager.getInstance()
            .requestObserverPermission(activity, NativeConvertUtil.getPermissionSet(permissions))
            .subscribeOn(AndroidSchedulers.mainThread())
    }
}
