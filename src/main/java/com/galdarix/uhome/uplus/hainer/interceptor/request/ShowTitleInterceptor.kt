/*
 * For a showTitle request, sets the visibility of the activity's title_bar view and answers the
 * request itself through onInterrupt, with the JSON reply as the message's data. Every other
 * message is passed on unchanged.
 */
package com.galdarix.uhome.uplus.hainer.interceptor.request

import android.content.Context
import android.view.View
import com.galdarix.uhome.uplus.hainer.R
import com.galdarix.uhome.uplus.hainer.activity.HainerActivity
import com.galdarix.uhome.uplus.hainer.interceptor.Interceptor
import com.galdarix.uhome.uplus.hainer.interceptor.InterceptorCallback
import com.galdarix.uhome.uplus.hainer.message.Message
import com.galdarix.uhome.uplus.hainer.message.RequestMessage
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import org.json.JSONObject

/**
 * Answers the page's "showTitle" request itself: shows or hides the container's title bar
 * ({"show": true|false}).
 */
class ShowTitleInterceptor : Interceptor {

    /**
     * Null until init runs; afterwards it holds whatever context the interceptor was initialised
     * with.
     */
    private var context: Context? = null
    private val intercepterName = "showTitle"

    override fun init(context: Context?) {
        this.context = context
    }

    override fun process(message: Message, callback: InterceptorCallback) {
        if (message is RequestMessage && intercepterName == message.requestName) {
            val json = JSONObject()
            try {
                // Missing data or a missing show key means show. Data that isn't a JSON object
                // throws and gets the 000001 reply.
                val show = message.data?.let { JSONObject(it).optBoolean("show", true) } ?: true
                // When the context isn't a HainerActivity, nothing changes on screen, yet the
                // reply still reports success.
                val activity = context as? HainerActivity
                activity?.runOnUiThread {
                    activity.findViewById<View>(R.id.title_bar)?.visibility = if (show) View.VISIBLE else View.GONE
                }
                json.put("retCode", "000000")
                json.put("retInfo", "操作成功")
                json.put("retData", "")
            } catch (e: Exception) {
                HainerLog.logger()?.warn("showTitle error", e)
                json.put("retCode", "000001")
                json.put("retInfo", e.message ?: "")
            }
            // The reply replaces the request's data because MessageCenter sends the interrupted
            // message's data back as the response.
            message.data = json.toString()
            callback.onInterrupt(message, null)
            return
        }
        callback.onContinue(message)
    }
}
