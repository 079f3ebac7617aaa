/*
 * Handles the "processBack" request, which sets whether the hosting HainerActivity handles the
 * physical back key itself, then replies with a fixed success payload. Messages that do not match
 * go on through onContinue, while a matching one is rewritten and ended with onInterrupt. init
 * must supply a HainerActivity context before process runs.
 */
package com.galdarix.uhome.uplus.hainer.interceptor.request

import android.content.Context
import com.galdarix.uhome.uplus.hainer.activity.HainerActivity
import com.galdarix.uhome.uplus.hainer.interceptor.Interceptor
import com.galdarix.uhome.uplus.hainer.interceptor.InterceptorCallback
import com.galdarix.uhome.uplus.hainer.message.Message
import com.galdarix.uhome.uplus.hainer.message.RequestMessage
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import org.json.JSONException
import org.json.JSONObject

/**
 * 返回拦截器
 */

class ProcessBackInterceptor : Interceptor {
    // 上下文
    private var context: Context? = null
    /**
     * Request name this interceptor answers, compared against requestName.
     */
    private val intercepterName = "processBack"

    override fun init(context: Context?) {
        this.context = context

        HainerLog.logger()?.info("ProcessBackInterceptor init.")
    }

    override fun process(message: Message, callback: InterceptorCallback) {
        if (message is RequestMessage) {
            val pluginName = message.requestName
            if (message is RequestMessage && intercepterName == pluginName) { // 是否需要处理
                HainerLog.logger()?.info("ProcessBackInterceptor pluginName=" + intercepterName)
                val data = message.data
                try {
                    // 参数
                    val jsonParam = if (data != null) JSONObject(data) else null
                    val b = jsonParam?.optBoolean("process", false)
                    (context as HainerActivity).isHandlePhysical = b == true
                } catch (e: Exception) {
                    e.printStackTrace()
                    HainerLog.logger()?.warn("processBack is ", e)
                }
                // The success reply is written even when the block above failed, so the caller
                // always receives retCode "000000".
                val json = JSONObject()
                try {
                    json.put("retCode", "000000")
                    json.put("retInfo", "操作成功")
                    json.put("retData", "")
                    message.data = json.toString()
                } catch (e: JSONException) {
                    HainerLog.logger()?.warn(e.message, e)
                }
                // 完成操作
                callback.onInterrupt(message,null)
                return
            }
        }
        callback.onContinue(message)
    }
}
