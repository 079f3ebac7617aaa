/*
 * Implements the storage library's Trace by forwarding each event id and its extra data unchanged
 * to UpEventTrace.
 */
package com.galdarix.uhome.uplus.baseInit.helper

import com.galdarix.uhome.uplus.storage.adapter.Trace
import com.galdarix.uhome.uplus.uptrace.UpEventTrace

/**
 * uplus-storage 追踪类
 */
class UpStorageTrace : Trace {
  override fun trace(eventId: String, extraData: Map<String, Any?>) {
    UpEventTrace.trace(eventId, extraData)
  }
}
