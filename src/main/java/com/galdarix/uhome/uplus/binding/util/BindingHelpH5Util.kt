/*
 * Builds binding-help page URLs and opens them through VirtualDomain. The host depends on the
 * server environment, and the constants below name the routes placed after "#/".
 */
package com.galdarix.uhome.uplus.binding.util

import android.content.Context

import com.galdarix.uhome.upbase.util.AppUtils
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv
import com.galdarix.uhome.vdn.VirtualDomain

object BindingHelpH5Util {
    private fun getBaseHost(context: Context?): String {
        // A null context yields an empty host, so the opened URL starts at the path.
        if (context == null) {
            Log.logger().debug("BindingDevice BindingHelpH5Util context == null")
            return ""
        }
        var serverEnv = AppUtils.getServerEnv(context)
        Log.logger().debug("BindingDevice BindingHelpH5Util ServerEnv = $serverEnv")
        // EV_YS selects the ys host; every other environment uses the default host.
        val baseHost = if (serverEnv == ServerEnv.EV_YS) {
            "https://ys-bindhelp.example"
        } else {
            "https://bindhelp.example"
        }
        return baseHost
    }

    private fun getBaseUrl(context: Context?): String {
        var baseUrl = getBaseHost(context) + "/zjapp/bindingHelp/index.html"
        return baseUrl
    }


    /**
     * 跳转到对应的绑定帮助页面
     */
    fun goToBindingHelpPage(pathName: String, context: Context?, param: String? = null) {
        Log.logger().debug("BindingDevice BindingHelpH5Util goToBindingHelpPage = $pathName param =$param")
        // The current time always leads the query, so each call yields a distinct URL. Example:
        // pathName scanHelp with param a=1 gives ".../index.html?currentTime=123&a=1#/scanHelp",
        // and a null or empty param leaves only currentTime.
        val time = "currentTime=" + System.currentTimeMillis()
        val realParam =
            if (param == null || param.isEmpty()) time else "$time&$param"
        VirtualDomain.getInstance().goToPage(getBaseUrl(context) + "?" + realParam + "#/" + pathName)
    }

    const val wifiListScanHelp = "WiFiScanHelp"
    const val scanHelp = "scanHelp"
    const val helpCenterAboutWIFI = "helpCenterAboutWIFI"
    const val videoGuide = "videoGuide"
    const val bleRadio = "bleRadio"
    const val voice = "voice"
    const val nearbyAppliance = "nearbyAppliance"
    const val noble = "noble"
}
