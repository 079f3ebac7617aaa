/*
 * Adds transaction calls that report success as a Boolean; UpStorageManager pairs begin and end,
 * marking success between them only when every step worked.
 */
package com.galdarix.uhome.uplus.storage.delegate

import com.galdarix.uhome.uplus.storage.database.simplepath.SimplePathTable

/**
 * 存储代理: UpStorageManager 通过它读写节点表, 并把多步操作放进一个事务.
 */
interface StorageDelegate : SimplePathTable {

    fun beginTransaction(): Boolean

    fun setTransactionSuccessful(): Boolean

    fun endTransaction(): Boolean
}
