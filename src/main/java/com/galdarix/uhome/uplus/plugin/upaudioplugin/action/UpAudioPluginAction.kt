/*
 * Base class for the audio plugin actions: it binds the PluginPlatform at construction and wraps
 * every reply into JSON through ResultUtil. A success uses code 000000, and a failure uses the
 * caller's code with null data.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.action

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil

abstract class UpAudioPluginAction(pluginPlatform: PluginPlatform?):UpPluginAction() {
    init {
        setPluginPlatform(pluginPlatform)
    }

    /**
     * 成功时的 结果回调处理
     *
     * @param data 成功时返回值
     */
    fun invokeSuccessResult(
        errInfo:String?,
        data:Any?
    ) {
        onResult(ResultUtil.createJsonResult("000000", errInfo, data))
    }

    /**
     * 失败时的 结果回调处理
     *
     * @param errCode 错误码
     * @param errInfo  错误信息
     */
    fun invokeFailureResult(
        errCode:String?,
        errInfo:String?
    ) {
        onResult(ResultUtil.createJsonResult(errCode, errInfo, null))
    }

}
