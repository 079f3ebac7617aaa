package com.galdarix.uhome.uplus.hainer.interceptor

import com.galdarix.uhome.uplus.hainer.message.Message

/**
 * @Description 拦截器回调接口，用于控制具体流程
 *
 */
interface InterceptorCallback {
    /**
     * Continue process
     */
    fun onContinue(message: Message)

    /**
     * Interrupt process, pipeline will be destory when this method called.
     *
     * @param exception Reson of interrupt.
     */
    fun onInterrupt(message: Message, exception: Throwable?)
}
