/*
 * Callback whose only added method, taking no arguments, signals success.
 */
package com.galdarix.uhome.upshadow.common.unify

interface InnerLoadPluginCallback : InnerBaseCallback {

    fun loadPluginSuccess()
}
