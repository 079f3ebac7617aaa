/*
 * Reads the phone's own Wi-Fi hotspot state and its configured SSID by calling WifiManager methods
 * by name through reflection. The lookups use getDeclaredMethod, so a missing method throws
 * NoSuchMethodException, and the exceptions are passed to the caller.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 1、检测当前手机wifi热点状态
 * 2、获取当前手机配对热点名称
 */
class HotPointTool {
    companion object {

        /**
         * 检查Wifi热点是否开启.
         *
         * @return true，Wifi热点开启.
         */
        fun isWifiApOpen(context: Context): Boolean {
            val manager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // 此方法用于获取Wifi热点开启状态
            val method: Method = manager.javaClass.getDeclaredMethod("getWifiApState")
            // 13 即 WIFI_AP_STATE_ENABLED
            return method.invoke(manager) == 13
        }

        /**
         * 获取当前手机配对热点名称
         */
        @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        fun getWifiApSSID(context: Context): String {

            val wiFiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val method = wiFiManager.javaClass.getDeclaredMethod("getWifiApConfiguration")
            // The cast throws if the reflective call returns null.
            val config = method.invoke(wiFiManager) as WifiConfiguration
            return config.SSID
        }

    }
}
