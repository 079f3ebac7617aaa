package com.galdarix.uplus.kmm.storage.model

/**
 * 存储异常
 * @property code UpStorageResultCode 错误码
 * @property detail String? 堆栈信息
 */
class UpStorageException(
    val code: UpStorageResultCode,
    message: String,
    val detail: String? = null
) : Throwable(message)
