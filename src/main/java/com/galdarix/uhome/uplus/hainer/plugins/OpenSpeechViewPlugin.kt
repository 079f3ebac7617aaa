/*
 * Opens the HomeGPT page from a web page and passes the device id along when the originating page
 * was a device resource. When offline it only shows a toast. Otherwise it builds the URL,
 * navigates and reports success through the callback.
 */
package com.galdarix.uhome.uplus.hainer.plugins

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.galdarix.uhome.uplus.hainer.R
import com.galdarix.uhome.uplus.hainer.browse.CallBackFunction
import com.galdarix.uhome.uplus.net.NetInjection
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain
import org.json.JSONObject

class OpenSpeechViewPlugin {
    fun openSpeechView(activity: Activity, function: CallBackFunction) {
        // blockingSingle waits on the calling thread for the connectivity result; when offline,
        // the callback is never called.
        val networkConnected = NetInjection.provideIsNetConnected().executeUseCase().blockingSingle()
        if (!networkConnected) {
            activity.runOnUiThread { MToast(activity, R.string.hainer_net_error) }
            return
        }
        val urlBuilder = StringBuilder(URL_HOME_GPT)
        val sourceUrl = VirtualDomain.getPageOriginUrl(activity.intent)
        val deviceId = getDeviceIdFromOriginalUrl(sourceUrl)
        if (!TextUtils.isEmpty(deviceId)) {
            // URL_HOME_GPT already has a query, so this yields "...&needAuthLogin=1&deviceId=abc".
            urlBuilder.append("&deviceId=").append(deviceId)
        }
        VirtualDomain.getInstance().goToPage(urlBuilder.toString())
        val result = JSONObject()
        result.put("retCode", "000000")
        result.put("retInfo", "操作成功")
        function.onCallBack(result.toString())
    }

    /**
     * 从原始url中解析设备id，如果不是设备资源，返回空字符串
     *
     * @param originalUrl 原始url
     * @return 设备id，若不是设备资源，则返回空字符串
     */
    fun getDeviceIdFromOriginalUrl(originalUrl: String?): String? {
        if (TextUtils.isEmpty(originalUrl)) {
            return ""
        }
        val sourceUri = Uri.parse(originalUrl)
        // Only isDeviceResource=1 gives an id, which is still null if deviceId is absent.
        if ("1" == sourceUri.getQueryParameter("isDeviceResource")) {
            return sourceUri.getQueryParameter("deviceId")
        }
        return ""
    }

    companion object {
        const val URL_HOME_GPT = "mpaas://HomeGPT?checkGuestMode=1&needAuthLogin=1"
        const val KEY_FLOAT = "up_float_online_service_param"
    }
}
