package com.galdarix.uhome.uplus.hainer.core

import org.json.JSONException

/**
 * @Description 接收引擎，用于将JS的消息接收到Native端用
 *
 */
interface ReceiveEngine {

    /**
     * 接收JS过来的消息在这里处理
     *
     * @param message JS传递过来的信息，为json格式
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun receiveFromJs(message: String)
}
