/*
 * Records, per plugin name, the first version reported as loading and the first reported as
 * loaded, in in-process concurrent maps. It also keeps a persistent flag for each name and version
 * pair, stored through ShadowSp. The first loaded call for a name in this process sends a load
 * trace event and reports the version of the first installed entry. Every loaded call writes the
 * persistent flag. isEverLoaded reads that flag back, and clearFirstLoaded erases all flags
 * without touching the maps.
 */
package com.galdarix.uhome.upshadow.integration.util

import android.text.TextUtils
import com.galdarix.uhome.upbase.AppContext
import com.galdarix.uhome.uplus.resource.ShadowResInjection
import com.galdarix.uhome.uplus.uptrace.UpEventTrace
import com.galdarix.uhome.upshadow.integration.log.Log
import java.util.concurrent.ConcurrentHashMap

class ShadowLoadedCache {

    companion object {
        private val TAG = "ShadowLoadedCache"
        private const val SP_NAME = "ShadowLoadedSP"

        /**
         * Keyed by plugin name and written only with putIfAbsent, so each name keeps the first
         * version it received.
         */
        val pluginLoadingMap = ConcurrentHashMap<String, String>()
        val pluginLoadedMap = ConcurrentHashMap<String, String>()
        var pluginLoadedHashList : ArrayList<String> = arrayListOf()

        fun updatePluginLoadingVersion(pluginName: String, pluginVersion: String) {
            // putIfAbsent returns null only when the name had no version yet, so a second call
            // with another version changes nothing and logs nothing.
            if (pluginLoadingMap.putIfAbsent(pluginName, pluginVersion) == null) {
                Log.logger().debug("$TAG updatePluginLoadingVersion $pluginName pluginVersion=$pluginVersion")
            }
        }

        fun updatePluginLoadedVersion(pluginName: String, pluginVersion: String) {
            // Only the first loaded call per name reaches reportPluginLoadTrack, so repeated loads
            // send no duplicate events.
            if (pluginLoadedMap.putIfAbsent(pluginName, pluginVersion) == null) {
                Log.logger().debug("$TAG updatePluginLoadedVersion $pluginName pluginVersion=$pluginVersion")

                // 上报插件加载埋点
                reportPluginLoadTrack(pluginName)
            }

            // 设置插件已加载标识
            setEverLoaded(pluginName, pluginVersion)
        }

        private fun reportPluginLoadTrack(pluginName: String) {
            // The version is passed as empty, while the installed versions still go into the map's
            // value entry.
            val trackMap = TraceUtil.getReportHashMap(TraceUtil.CONTENT_TYPE_LOAD, pluginName, "")
            Log.logger().debug("$TAG reportPluginLoadTrack=$trackMap")
            UpEventTrace.trace(TraceUtil.PLUGIN_INFO_EVENT_ID, trackMap)

            // 上报当前已安装的插件版本
            val pluginInfoList = ShadowUtil.getInstalledPlugins(pluginName)
            // Only the first installed entry's version is reported, and nothing is sent when the
            // list is empty.
            if (pluginInfoList.isNotEmpty()) {
                ShadowResInjection.provideShadowManager().reportResourceLoaded(pluginName, pluginInfoList[0].pluginVersion)
            }
        }

        fun getLoadingVersion(pluginName: String) : String? {
            return pluginLoadingMap[pluginName]
        }

        fun getLoadedVersion(pluginName: String) : String? {
            return pluginLoadedMap[pluginName]
        }
        /**
         * 查询插件是否加载过
         */
        fun isEverLoaded(pluginName: String?, pluginVersion: String?): Boolean {
            // A null or empty name or version gives false without reading preferences.
            return if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(pluginVersion)) {
                Log.logger().debug("$TAG isEverLoaded : param error")
                false
            } else {
                // Name "demo" with version "1.0" gives key "demo_1.0", the same key setEverLoaded
                // writes.
                val key = "${pluginName}_" + pluginVersion
                ShadowSp.getBoolean(SP_NAME, AppContext.getContext(), key, false)
            }
        }

        /**
         * 标记插件已加载过
         */
        fun setEverLoaded(pluginName: String?, pluginVersion: String?) {
            if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(pluginVersion)) {
                Log.logger().debug("$TAG setEverLoaded : param error")
                return
            } else {
                val key = "${pluginName}_" + pluginVersion
                // The only value ever written is true, so an existing key needs no second write.
                if (!ShadowSp.contains(SP_NAME, AppContext.getContext(), key)) {
                    ShadowSp.putBoolean(SP_NAME, AppContext.getContext(), key, true)
                }
            }
        }

        fun clearFirstLoaded() {
            // Every pair reads as never loaded afterwards.
            ShadowSp.clear(SP_NAME, AppContext.getContext())
        }

    }
}
