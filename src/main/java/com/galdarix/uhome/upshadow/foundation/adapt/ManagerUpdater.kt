/*
 * Lets implementers of the Shadow PluginManagerUpdater supply only getLatest, with do-nothing
 * defaults for the rest.
 */
package com.galdarix.uhome.upshadow.foundation.adapt

import com.tencent.shadow.dynamic.host.PluginManagerUpdater
import java.io.File
import java.util.concurrent.Future

internal interface ManagerUpdater : PluginManagerUpdater {
    override fun getLatest(): File

    /**
     * Returns null, so no update task is ever started.
     */
    override fun update(): Future<File>? {
        return null
    }

    override fun wasUpdating(): Boolean {
        return false
    }

    override fun isAvailable(file: File?): Future<Boolean>? {
        return null
    }
}
