/*
 * Tracing hook whose default trace does nothing; the companion is that instance.
 */
package com.galdarix.uhome.uplus.storage.adapter

/**
 * 跟踪;
 */
interface Trace {

    fun trace(eventId: String, extraData: Map<String, Any?>) {

    }

    companion object : Trace
}
