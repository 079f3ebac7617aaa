/*
 * Caches the middle-type and hot-name server responses as Gson JSON in DiscoverPreference, under
 * keys suffixed with the current app language. Each method reads the language from
 * UpStorageInjection on every call, so the same getter returns a different slot once the language
 * changes. The write and read paths for each response share one key prefix, and a getter returns
 * null until its setter has run for the current language.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.persistence

import android.text.TextUtils
import com.google.gson.Gson
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetHotNameResponse
import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.GetMiddleTypeResponse

object SeasiaPersistence {
    /**
     * 查询信息，按当前语言缓存在 DiscoverPreference 中
     * key value
     * dev_category_mid_type_response_<语言>    getMiddleTypeData
     * dev_ap_info_<语言>   getHotNameData
     *
     **/

    private const val DEV_CATEGORY_MID_TYPE_RESPONSE =
        "dev_category_mid_type_response"

    /**
     * Prefix for the cached GetHotNameResponse; the language code is appended after an underscore.
     */
    private const val DEV_AP_INFO = "dev_ap_info"

    /**
     * 写入 preference 中缓存的第 2 层信息
     * @param response
     */
    fun setMiddleTypeData(response: GetMiddleTypeResponse) {
        // The language is read fresh here, so data written under one language is not returned
        // after switching to another.
        val key =
            UpStorageInjection.getStorage()
                .getStringValue("app_current_lan_key", "")
        // The whole response is serialized with a new Gson instance and overwrites any earlier
        // value for this language.
        DiscoverPreference.getInstance().putString(
            "${DEV_CATEGORY_MID_TYPE_RESPONSE}_$key", Gson()
                .toJson(response)
        )
    }


    /**
     * 读 preference 中缓存的第 2 层信息
     * @return
     */
    fun getMiddleTypeData(): GetMiddleTypeResponse? {
        val key =
            UpStorageInjection.getStorage()
                .getStringValue("app_current_lan_key", "")
        // The key must be built the same way as in setMiddleTypeData, or the cached value would
        // not be found.
        val json = DiscoverPreference.getInstance()
            .getString("${DEV_CATEGORY_MID_TYPE_RESPONSE}_$key")
        // A missing or empty stored string yields null, which tells callers nothing is cached yet
        // for this language.
        return if (TextUtils.isEmpty(json)) null else Gson().fromJson(
            json, GetMiddleTypeResponse::class.java
        )
    }

    /**
     * 写入第 3 层信息，厂家热点名称
     * @param response
     */
    fun setHotNameData(response: GetHotNameResponse) {
        val key =
            UpStorageInjection.getStorage()
                .getStringValue("app_current_lan_key", "")
        // Stores the hot-name response under dev_ap_info plus the language suffix, replacing any
        // earlier entry.
        DiscoverPreference.getInstance()
            .putString("${DEV_AP_INFO}_$key", Gson().toJson(response))
    }

    /**
     * 读第 3 层信息，厂家热点名称
     * @return
     */
    fun getHotNameData(): GetHotNameResponse? {
        // Built the same way as the key in setHotNameData, so reads match writes for the same
        // language.
        val key =
            UpStorageInjection.getStorage()
                .getStringValue("app_current_lan_key", "")
        val json =
            DiscoverPreference.getInstance().getString("${DEV_AP_INFO}_$key")
        // Returns null when nothing is cached for this language; otherwise Gson rebuilds the
        // object from the stored JSON.
        return if (TextUtils.isEmpty(json)) null else Gson().fromJson(
            json, GetHotNameResponse::class.java
        )
    }
}
