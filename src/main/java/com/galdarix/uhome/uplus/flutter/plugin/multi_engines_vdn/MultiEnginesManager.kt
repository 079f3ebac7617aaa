/*
 * Sets up a FlutterEngineGroup built from the given context, once per process, and registers
 * MultiEnginesLauncher as the VirtualDomain default page launcher; later calls only log and
 * return.
 */
package com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn

import android.annotation.SuppressLint
import android.content.Context
import com.galdarix.uhome.vdn.VirtualDomain
import com.galdarix.uhome.vdn.exception.PageLauncherExistException
import io.flutter.embedding.engine.FlutterEngineGroup

class MultiEnginesManager {

    companion object {

        @SuppressLint("StaticFieldLeak")
        lateinit var engines: FlutterEngineGroup

        @JvmStatic
        fun initMultiEngines(context: Context) {
            // The guard checks engines, which is assigned before the launcher is registered, so a
            // repeat call is skipped even when that registration threw.
            if (::engines.isInitialized) {
                MultiEnginesLog.logger().info("MultiEnginesVdn already init, ignore.")
                return;
            }

            MultiEnginesLog.initialize()
            MultiEnginesLog.logger().info("MultiEnginesVdn init first.")

            engines = FlutterEngineGroup(context);
            try {
                VirtualDomain.getInstance()
                    .getSettings().setDefaultLauncher(MultiEnginesLauncher())
            } catch (e: PageLauncherExistException) {
                e.printStackTrace()
            }

        }
    }
}
