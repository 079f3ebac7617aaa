package com.galdarix.uhome.uplus.hainer.interceptor

import android.content.Context
import com.galdarix.uhome.uplus.hainer.message.Message

/**
 * @Description 拦截器服务
 *
 */
interface InterceptorService {
    /**
     * 对消息执行拦截处理
     *
     * @param message 要处理的消息
     * @param callback 拦截结果回调
     */
    fun doInterceptions(message: Message, callback: InterceptorCallback)

    /**
     * This only silences unused warnings; implementations must still provide init.
     */
    @Suppress("UNUSED")
    fun init(context: Context?)
}
