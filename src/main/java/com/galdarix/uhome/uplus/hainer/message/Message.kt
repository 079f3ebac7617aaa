/*
 * ID_STR, DATA_STR and TYPE_STR are the JSON key names; MessageCenter reads TYPE_STR to pick out
 * requests.
 */
package com.galdarix.uhome.uplus.hainer.message

/**
 *@描述  消息基类：请求、响应、事件消息共有的id与数据，各自写出自己的JSON
 */
abstract class Message {
    var messageId: String? = null
    var data: String? = null

    abstract fun toJson(): String?

    abstract fun getMessageType(): String

    companion object {
        const val ID_STR = "id"
        const val DATA_STR = "data"
        const val TYPE_STR = "type"
    }
}
