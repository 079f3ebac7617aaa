/*
 * Mirrors the Tencent SDK WebChromeClient file chooser hook, so a listener can handle the request
 * and pass the chosen Uris to callBack.
 */
package com.galdarix.uhome.uplus.hainer.browse

import android.net.Uri

import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient

interface OnShowFileChooserListener {
    fun onShowFileChooser(view: com.tencent.smtt.sdk.WebView?, callBack: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean
}
