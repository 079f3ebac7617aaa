package com.galdarix.uhome.uplus.upbindconfigplugin.protocol

/**
 * Callback is whatever result type each bind flow picks for startBind.
 */
interface IBindK<Callback> {

    /**
     * 开始绑定设备
     *
     * @param callback 绑定结果回调
     */
    fun startBind(callback: Callback)

    /**
     * 停止绑定设备
     */
    fun stopBind()

    /**
     * 设备绑定重试
     */
    fun retryBind()
}
