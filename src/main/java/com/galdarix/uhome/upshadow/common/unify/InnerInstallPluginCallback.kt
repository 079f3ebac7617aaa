/*
 * Callback reporting a successful install together with a path string.
 */
package com.galdarix.uhome.upshadow.common.unify

interface InnerInstallPluginCallback : InnerBaseCallback {

    fun onInstallPluginSuccess(path: String)
}
