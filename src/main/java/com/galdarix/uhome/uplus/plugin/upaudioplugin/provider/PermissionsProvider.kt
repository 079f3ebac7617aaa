package com.galdarix.uhome.uplus.plugin.upaudioplugin.provider

import android.app.Activity

import io.reactivex.Observable

/**
 * description : 权限申请接口
 */
interface PermissionsProvider {

    /**
     * 请求权限
     */
    fun requestAudioPermissions(
        permissions: Array<String>,
        activity: Activity
    ): Observable<Boolean>

}
