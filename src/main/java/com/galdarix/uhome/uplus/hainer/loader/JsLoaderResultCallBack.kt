/*
 * Receives the loaded flag that JSFrameworkLoadImpl reports right after each load.
 */
package com.galdarix.uhome.uplus.hainer.loader

interface JsLoaderResultCallBack {

    fun onResultCallBack(loaded: Boolean)

}
