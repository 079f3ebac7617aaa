package com.galdarix.uhome.uplus.hainer.exception

/**
 * @Description 自定义拦截异常
 *
 */
class HandlerException(detailMessage: String?) : RuntimeException(detailMessage)
