/*
 * Fallback PluginHandler that ignores data and answers every request with retCode 000001 and a
 * retInfo naming the plugin as not implemented.
 */
package com.galdarix.uhome.uplus.hainer.browse

import org.json.JSONObject

class DefaultHandler : PluginHandler() {

    var TAG = "DefaultHandler"
    override fun handler(pluginName: String, data: String?, function: CallBackFunction) {
        var defaultData = JSONObject()
        defaultData.put("retCode", "000001")
        defaultData.put("retInfo", "$pluginName notImplemented")
        function.onCallBack(defaultData.toString())
    }

}
