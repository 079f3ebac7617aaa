/*
 * Callback delivering a single Boolean through its isPluginLoad method.
 */
package com.galdarix.uhome.upshadow.common.unify

interface InnerIsPluginLoadCallback : InnerBaseCallback {

    fun isPluginLoad(load: Boolean)
}
