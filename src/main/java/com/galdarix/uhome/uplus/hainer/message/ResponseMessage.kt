/*
 * Converts response messages to and from JSON strings, carrying the id, data and an exception text
 * alongside the fixed "response" type. toObject reads these three fields but not the type.
 */
package com.galdarix.uhome.uplus.hainer.message

import org.json.JSONException
import org.json.JSONObject

/**
 *@描述  响应消息
 */
class ResponseMessage : Message() {
    var exception: String? = null

    override fun toJson(): String? {
        val json = JSONObject()
        try {
            json.put(ID_STR,messageId)
            json.put(DATA_STR,data)
            json.put(TYPE_STR,getMessageType())
            // A null exception is left out of the output, and toObject then sets it back to null.
            json.put(EXCEPTION_STR,exception)
            return json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    override fun getMessageType(): String {
        return MessageType.RESPONSE
    }

    companion object {
        private const val EXCEPTION_STR = "exception"

        /**
         * jsonString 转化为实体
         * @param jsonStr jsonString
         * @return 实体
         */
        fun toObject(jsonStr: String): ResponseMessage? {
            val message = ResponseMessage()
            try {
                val json = JSONObject(jsonStr)
                // The has check keeps getString from throwing on a missing key, so absent fields
                // become null.
                message.messageId = if (json.has(ID_STR)) json.getString(ID_STR) else null
                message.data = if (json.has(DATA_STR)) json.getString(DATA_STR) else null
                message.exception = if (json.has(EXCEPTION_STR)) json.getString(EXCEPTION_STR) else null
                return message
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Reached on a JSONException; the message keeps any fields that were set before the
            // failure.
            return message
        }
    }
}
