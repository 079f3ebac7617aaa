package com.galdarix.uhome.uplus.hainer.exception

/**
 * @Description 自定义初始化异常
 *
 */
class InitException(detailMessage: String?) : RuntimeException(detailMessage)
