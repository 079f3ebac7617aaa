package com.galdarix.uhome.uplus.hainer.message

/**
 * The generic parameter lets one handler receive any Message subtype, such as RequestMessage or
 * ResponseMessage.
 */
interface MessageHandler {
    /**
     * 消息处理
     * @param message  消息
     */
    fun <T : Message> handler(message: T)
}
