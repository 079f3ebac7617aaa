/*
 * Callback delivering a single Boolean through its isPluginAppCalled method.
 */
package com.galdarix.uhome.upshadow.common.unify

interface InnerIsPluginAppCalled : InnerBaseCallback {

    fun isPluginAppCalled(call: Boolean)
}
