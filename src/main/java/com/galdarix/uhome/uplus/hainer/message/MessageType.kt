/*
 * String constants naming the three message kinds, written under each message's type key.
 */
package com.galdarix.uhome.uplus.hainer.message

/**
 *@描述  消息类型
 */
interface MessageType {
    companion object {
        const val REQUEST = "request"
        const val RESPONSE = "response"
        const val EVENT = "event"
    }
}
