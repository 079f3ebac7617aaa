/*
 * Base class for plugins: handler must answer through the CallBackFunction, while activity results
 * and release are optional hooks with empty defaults.
 */
package com.galdarix.uhome.uplus.hainer.browse

import android.content.Context
import android.content.Intent

abstract class PluginHandler {
    abstract fun handler(pluginName: String, data: String?, function: CallBackFunction)

    open fun activityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun release(pluginName: String) {}
}
