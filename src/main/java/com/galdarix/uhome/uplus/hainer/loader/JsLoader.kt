/*
 * Contract for injecting a script into a WebView and reporting whether that happened.
 */
package com.galdarix.uhome.uplus.hainer.loader

import com.tencent.smtt.sdk.WebView

interface JsLoader {

    fun isLoaded() : Boolean

    fun load(view : WebView)

}
