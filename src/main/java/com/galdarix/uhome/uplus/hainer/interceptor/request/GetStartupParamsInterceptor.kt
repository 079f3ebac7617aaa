/*
 * Answers the "getStartupParams" request by building a JSON object of values taken from the
 * hosting activity's start URL and writing it back into the message. process passes every other
 * message on through onContinue, while a matching one is rewritten and ended with onInterrupt.
 * init must run first, because the context it stores is later cast to HainerActivity.
 */
package com.galdarix.uhome.uplus.hainer.interceptor.request

import android.content.Context
import com.galdarix.uhome.uplus.hainer.activity.HainerActivity
import com.galdarix.uhome.uplus.hainer.interceptor.Interceptor
import com.galdarix.uhome.uplus.hainer.interceptor.InterceptorCallback
import com.galdarix.uhome.uplus.hainer.message.Message
import com.galdarix.uhome.uplus.hainer.message.RequestMessage
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.UrlUtil
import org.json.JSONObject

/**
 * 获取启动参数拦截器
 */

class GetStartupParamsInterceptor : Interceptor {

    private var context: Context? = null

    private val intercepterName = "getStartupParams"
    override fun init(context: Context?) {
        this.context = context
        HainerLog.logger()?.info("GetStartupParamsInterceptor init.")
    }

    override fun process(message: Message, callback: InterceptorCallback) {
        if (message is RequestMessage) {
            val pluginName = message.requestName
            if (message is RequestMessage && intercepterName == pluginName) { // 是否需要处理
                HainerLog.logger()?.info("GetStartupParamsInterceptor pluginName=" + intercepterName)
                try {
                    // 参数
                    val jsonParam = JSONObject(message.data)
                    // Example: data {"key":["url","id"]} yields
                    // {"url":startUrl,"id":UrlUtil.getUrlParams(startUrl,"id")}. The key "url" is
                    // the only one that returns the whole start URL instead of a looked-up
                    // parameter.
                    val keyArray = jsonParam.optJSONArray("key")
                    // 真正参数
                    val startUrl = (context as HainerActivity).startUrl
                    val json = JSONObject()
                    val nums = keyArray.length()
                    for (i in 0 until nums) {
                        val key = keyArray.getString(i)
                        if ("url" == key) {
                            json.put("url", startUrl)
                        } else {
                            json.put(key, UrlUtil.getUrlParams(startUrl, key))
                        }
                    }
                    message.data = json.toString()
                } catch (e : Exception){
                    HainerLog.logger()?.warn(e.message, e)
                    message.data = JSONObject().toString()
                }
                // 完成操作
                callback.onInterrupt(message,null)
                return
            }
        }
        callback.onContinue(message)
    }

}
