package com.galdarix.uhome.uplus.hainer.core

/**
 * @Description 发送引擎，用于将Native端的消息传递到JS端
 *
 */
interface SendEngine {
    /**
     * 发送消息到JS
     *
     * @param message 要发送的消息
     */
    fun sendToJS(message: String?)
}
