/*
 * Runs a JsFrameworkLoader on a WebView and synchronously reports its loaded flag to the optional
 * callback right after each load.
 */
package com.galdarix.uhome.uplus.hainer.loader

import com.tencent.smtt.sdk.WebView

class JSFrameworkLoadImpl(jsLoaderResultCallBack: JsLoaderResultCallBack?) {

    private val jsLoader : JsLoader = JsFrameworkLoader()

    private val callBack : JsLoaderResultCallBack? = jsLoaderResultCallBack

    fun load(view : WebView){
        jsLoader.load(view)
        callBack?.onResultCallBack(jsLoader.isLoaded())
    }

}
