/*
 * Gives the discovery module access to the SDK lifecycle by reading its state and starting it.
 * getSDKState may return null, so callers must handle that case as well as Stopped.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.delegate

import com.galdarix.uhome.usdk.api.uSDKStartOptions
import com.galdarix.uhome.usdk.api.uSDKState
import com.galdarix.uhome.usdk.base.api.ICallback

interface UsdkManagerDelegate {

    /**
     * 获取SDK当前状态，如果状态是Stopped，需要执行 [startSDK] 启动SDK
     */
    fun getSDKState(): uSDKState?

    /**
     * 启动SDK；使用SDK之前必须启动SDK，注意保证启动后的SDK状态会一直为ready，如果状态转为其他状态，请执行当前方法再次启动。
     *
     * @param options SDK启动参数
     * @param callback SDK启动回调
     */
    fun startSDK(options: uSDKStartOptions, callback: ICallback<Void>)

}
