/*
 * Registers the crash-log plugin's two actions with the shared PluginActionManager and maps each
 * action name to a factory that builds that action for a given platform. While it is being built,
 * the manager registers itself with PluginActionManager as its init interface. init() adds the
 * factories at most once.
 */
package com.galdarix.uhome.uplus.plugin.upcrashlogplugin

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager
import com.galdarix.uhome.uplus.plugin.upcrashlogplugin.actions.UploadExceptionAction
import com.galdarix.uhome.uplus.plugin.upcrashlogplugin.actions.WriteExceptionAction

import java.util.concurrent.atomic.AtomicBoolean

class UpCrashPluginManager : ManagerInitInterface {

    /**
     * The Holder object delays creating the singleton until first access, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private object Holder {
        val instance = UpCrashPluginManager()
    }

    companion object {
        val instance = Holder.instance
    }

    init {
        PluginActionManager.getInstance().setManagerInitInterface(this)
    }

    private val hasInit = AtomicBoolean(false)

    override fun init() {
        if (hasInit.getAndSet(true)) {
            return
        }

        PluginActionManager.getInstance().appendAction(WriteExceptionAction.ACTION) { platform ->
            WriteExceptionAction(platform = platform)
        }

        PluginActionManager.getInstance().appendAction(UploadExceptionAction.ACTION) { platform ->
            UploadExceptionAction(platform = platform)
        }
    }
}
