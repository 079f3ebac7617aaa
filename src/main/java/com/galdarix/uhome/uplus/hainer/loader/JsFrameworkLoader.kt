/*
 * Injects the JS bridge framework into a WebView, preferring a downloaded update file and falling
 * back to the bundled asset. It then injects the Aegis script and records the script version and
 * injection result on the BridgeWebView's reporter. load resets and then sets loaded, which
 * isLoaded reads afterwards. getJSFrameworkPathFromUpResource sets jsVersion as a side effect.
 */
package com.galdarix.uhome.uplus.hainer.loader

import android.text.TextUtils
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.browse.BridgeWebView
import com.galdarix.uhome.uplus.hainer.down.DownResourceManager
import com.galdarix.uhome.uplus.hainer.utils.FileUtil
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.InjectAegisJs
import com.tencent.smtt.sdk.WebView

class JsFrameworkLoader : JsLoader {

    private var loaded = false

    private var jsVersion = "local"

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun load(view: WebView) {

        loaded = false
        val jsFrameworkPathFromUpResource = getJSFrameworkPathFromUpResource()
        var jsFramework: String? = null
        if (!TextUtils.isEmpty(jsFrameworkPathFromUpResource)) {
            jsFramework = FileUtil.readStrByFilePath(jsFrameworkPathFromUpResource)
        }
        // An empty or unreadable update file also falls back to the asset, and jsVersion is reset
        // to "local" so the reported version matches the script actually injected.
        if (TextUtils.isEmpty(jsFramework)) {
            // 读取通用模块的js文件
            jsFramework = FileUtil.assetFile2Str(view.context, "hainer/jsframework.js")
            jsVersion = "local"
        }
        (view as? BridgeWebView)?.containerManager?.messageCenter?.reporter?.jsBridgeVersion = jsVersion
        if (!TextUtils.isEmpty(jsFramework)) {
            // 注入js
            view.evaluateJavascript(jsFramework, null)
            // evaluateJavascript is given a null callback and returns no result, so loaded only
            // means the script was handed to the WebView.
            loaded = true // 注入成功
        }
        InjectAegisJs.injectJs(view)
        HainerLog.logger()?.info("DownResourceManager js加载内容  $jsFramework")

        (view as? BridgeWebView)?.containerManager?.messageCenter?.reporter?.isJsBridgeInjected = isLoaded()
    }

    /*
从跟新包中获取jsFramework文件，（实现动态替换）
 */
    private fun getJSFrameworkPathFromUpResource(): String {
        val upResourceInfo = DownResourceManager.getUpResourceInfo(HainerInjection.instance.jsFileName)
        if (upResourceInfo != null && upResourceInfo.path != null ) {

            println("JS本地路径    ${upResourceInfo.path}")
            jsVersion = upResourceInfo.version
            return upResourceInfo.path
        }
        return ""
    }
}
