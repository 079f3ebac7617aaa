/*
 * Serializes an event message to a JSON string holding its data, event name, id and the fixed
 * "event" type; nothing here parses it back.
 */
package com.galdarix.uhome.uplus.hainer.message

import org.json.JSONException
import org.json.JSONObject

/**
 *@描述  事件消息
 */
class EventMessage : Message() {
    private val EVENT_NAME_STR = "eventName"
    var eventName: String? = null

    override fun toJson(): String? {
        val json = JSONObject()
        try {
            json.put(DATA_STR,data)
            json.put(EVENT_NAME_STR,eventName)
            json.put(ID_STR,messageId)
            json.put(TYPE_STR,getMessageType())
            return json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Reached only when a put throws JSONException; the caller then gets null instead of a
        // string.
        return null
    }

    override fun getMessageType(): String {
        return MessageType.EVENT
    }

    companion object
}
