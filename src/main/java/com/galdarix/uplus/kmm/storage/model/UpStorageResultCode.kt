/*
 * Status codes for storage results; only Success (0) makes isSuccess true, and error codes are
 * grouped by hundreds.
 */
package com.galdarix.uplus.kmm.storage.model

/**
 * 返回状态码
 * @property value Int
 */
enum class UpStorageResultCode(val value: Int) {
    Success(0),
    ArgumentError(1),
    TypeError(2),
    UpdateNonLeafError(3),

    DatabaseReadError(100),
    DatabaseUpdateError(101),
    DatabaseInsertError(102),
    DatabaseDeleteError(103),
    DatabaseBeginTransError(105),

    MemoryNodeNotFound(200)
}
