package com.galdarix.uplus.kmm.storage.model

/**
 * 存储结果
 * @property value T? 成功的结果
 * @property code UpStorageResultCode 状态码（默认为成功）
 * @property message String? 成功时的描述
 * @property upStorageException UpStorageException? 异常信息（为空表示成功）
 * @property isSuccess Boolean
 */
data class UpStorageResult<T>(
    val value: T?,
    val code: UpStorageResultCode = UpStorageResultCode.Success,
    val message: String? = "Success",
    val upStorageException: UpStorageException? = null
) {
    /**
     * Decided by code alone; an attached exception or message does not change it.
     */
    val isSuccess: Boolean
        get() = code == UpStorageResultCode.Success
}
