/*
 * Declares a single callback that delivers an app size as a Long.
 */
package com.galdarix.uhome.uplus.features.sandbox.callback

interface AppSizeCallBack {
    fun appSizeCallBack(appSize: Long)
}
