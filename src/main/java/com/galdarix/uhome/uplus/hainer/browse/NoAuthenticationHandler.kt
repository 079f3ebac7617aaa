/*
 * Rejects every plugin call with a fixed JSON error and ignores the plugin name and data.
 */
package com.galdarix.uhome.uplus.hainer.browse

import org.json.JSONObject

class NoAuthenticationHandler : PluginHandler() {
    override fun handler(pluginName: String, data: String?, function: CallBackFunction) {
        val obj = JSONObject()
        obj.put("retCode", "000001")
        obj.put("retInfo", "No authentication")
        // The result goes back to the caller as a JSON string.
        function.onCallBack(obj.toString())
    }
}
