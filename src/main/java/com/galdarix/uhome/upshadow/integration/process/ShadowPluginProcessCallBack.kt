/*
 * Callback for plugin processing: one method reports success, the other reports a ShadowException
 * failure.
 */
package com.galdarix.uhome.upshadow.integration.process

import com.galdarix.uhome.upshadow.common.error.ShadowException

interface ShadowPluginProcessCallBack {
    fun onProcessFail(e: ShadowException)
    fun onProcessSuccess()
}
