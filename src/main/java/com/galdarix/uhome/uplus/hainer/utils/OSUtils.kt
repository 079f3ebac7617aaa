package com.galdarix.uhome.uplus.hainer.utils

import android.content.Context
import android.net.ConnectivityManager
import com.galdarix.uhome.uplus.hainer.HainerInjection

/**
 * Device facts the container reports with its exceptions.
 */
object OSUtils {

    /** "WIFI", "MOBILE", another type name, or "NONE" when offline or before the container starts. */
    @JvmStatic
    fun getNetWorkType(): String {
        return try {
            val manager = HainerInjection.instance.context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            when {
                info == null || !info.isConnected -> "NONE"
                info.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
                info.type == ConnectivityManager.TYPE_MOBILE -> "MOBILE"
                else -> info.typeName ?: "NONE"
            }
        } catch (e: Exception) {
            "NONE"
        }
    }
}
