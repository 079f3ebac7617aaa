/*
 * Callback a PluginHandler uses to return its result string, which may be null.
 */
package com.galdarix.uhome.uplus.hainer.browse

interface CallBackFunction {
    fun onCallBack(data: String?)
}
