package com.galdarix.uhome.uplus.hainer.interceptor

import android.content.Context
import com.galdarix.uhome.uplus.hainer.message.Message

/**
 * @Description 拦截器接口
 *
 */
interface Interceptor {
    /**
     * The operation of this interceptor.
     *
     * @param message    key message
     * @param callback   cb
     */
    fun process(message: Message, callback: InterceptorCallback)

    /**
     * Do your init work in this method, it well be call when processor has been load.
     *
     * @param context ctx
     */
    fun init(context: Context?)
}
