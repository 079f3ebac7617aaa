/*
 * Converts request messages to and from JSON strings. toJson writes the id, data, fixed "request"
 * type, request name and green-channel flag; toObject reads back all of these except the type, so
 * those fields survive a round trip.
 */
package com.galdarix.uhome.uplus.hainer.message

import org.json.JSONException
import org.json.JSONObject

/**
 *@描述  请求消息
 */
class RequestMessage : Message() {
    var requestName: String? = null
    /**
     * Defaults to true, and toObject restores that default when the key is absent.
     */
    var greenChannel: Boolean = true

    override fun toJson(): String? {
        val json = JSONObject()
        try {
            json.put(ID_STR,messageId)
            json.put(DATA_STR,data)
            json.put(TYPE_STR,getMessageType())
            json.put(REQUEST_NAME_STR,requestName)
            // Always written because a Boolean is never null, whereas org.json leaves out keys
            // whose value is null.
            json.put(GREEN_CHANNEL_STR,greenChannel)
            return json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    override fun getMessageType(): String {
        return MessageType.REQUEST
    }

    companion object {
        private const val REQUEST_NAME_STR = "requestName"
        private const val GREEN_CHANNEL_STR = "greenChannel"

        /**
         * jsonString 转化为实体
         * @param jsonStr jsonString
         * @return 实体
         */
        fun toObject(jsonStr: String): RequestMessage? {
            val message = RequestMessage()
            try {
                val json = JSONObject(jsonStr)
                message.messageId = if (json.has(ID_STR)) json.optString(ID_STR) else null
                message.data = if (json.has(DATA_STR)) json.optString(DATA_STR) else null
                message.requestName = if (json.has(REQUEST_NAME_STR)) json.optString(REQUEST_NAME_STR) else null
                // Example: {"requestName":"x"} gives a null id and null data, requestName "x" and
                // greenChannel true.
                message.greenChannel = if (json.has(GREEN_CHANNEL_STR)) json.optBoolean(GREEN_CHANNEL_STR) else true
                return message
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Reached when jsonStr is not a valid JSON object, so the fresh, default-filled
            // message is returned rather than null.
            return message
        }
    }
}
