/*
 * Builds the parameter maps sent with plugin trace events. Both getReportHashMap overloads fill
 * the same five entries; the first one takes the name and version from a UpResourceReportInfo. The
 * value entry is a JSON array string that lists the version of each installed plugin with the
 * given name.
 */
package com.galdarix.uhome.upshadow.integration.util

import android.text.TextUtils
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType
import com.galdarix.uhome.upshadow.integration.log.Log
import org.json.JSONArray
import org.json.JSONObject

object TraceUtil {
    private val TAG = "TraceUtil"

    const val PLUGIN_INFO_EVENT_ID = "MB32775"

    private const val KEY_CONTENT_TYPE = "content_type"

    private const val KEY_RES_TYPE = "res_type"

    private const val KEY_RES_NAME = "res_name"

    private const val KEY_RES_VERSION = "res_version"

    private const val KEY_VALUE = "value"

    /**
     * 内容类型
     * 1：下载
     * 2：安装结果
     * 3：加载结果
     */
    const val CONTENT_TYPE_DOWNLOAD = "1"

    const val CONTENT_TYPE_INSTALL = "2"

    const val CONTENT_TYPE_LOAD = "3"


    fun getReportHashMap(contentType: String, reportInfo: UpResourceReportInfo): HashMap<String, Any> {
        val resourceName = reportInfo.resName
        val resourceVersion = reportInfo.resVersion
        return getReportHashMap(contentType, resourceName, resourceVersion)
    }

    fun getReportHashMap(contentType: String, pluginName: String, pluginVersion: String): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params[KEY_CONTENT_TYPE] = contentType
        params[KEY_RES_NAME] = pluginName
        params[KEY_RES_VERSION] = pluginVersion
        // The resource type is the SHADOW text in every report, whatever the content type.
        params[KEY_RES_TYPE] = UpResourceType.SHADOW.text
        params[KEY_VALUE] = getInstalledVersions(pluginName) // 获取已安装插件的版本信息
        return params
    }

    private fun getInstalledVersions(pluginName: String) : String {
        val versionsJson = JSONArray()
        // An empty name gives "[]" without querying the installed plugins.
        if (TextUtils.isEmpty(pluginName)) {
            return versionsJson.toString()
        }

        val pluginInfoList = ShadowUtil.getInstalledPlugins(pluginName)
        Log.logger().error("$TAG getInstalledVersions getInstalledPlugins=$pluginInfoList")

        // If a JSON error occurs, the loop stops and the entries added before it are still
        // returned.
        try {
            for (plugin in pluginInfoList) {
                // Each installed entry becomes one object. For example, versions 1.0 and 1.1 give
                // [{"res_version":"1.0"},{"res_version":"1.1"}].
                val pluginJson = JSONObject()
                pluginJson.put(KEY_RES_VERSION, plugin.pluginVersion)
                versionsJson.put(pluginJson)
            }
        } catch (e : Exception) {
            Log.logger().error("$TAG getInstalledVersions fail error=$e")
        }

        return versionsJson.toString()
    }

}
