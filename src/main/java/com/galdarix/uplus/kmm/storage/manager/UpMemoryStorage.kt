/*
 * Stores string values in memory, wrapped in Data, and reports changes to UpDataChangeManager's
 * memory listeners. Only a changed non-empty put, or removing an existing key, triggers a
 * notification.
 */
package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.kuclib.Concurrent

class UpMemoryStorage {

    private val memoryMap: MutableMap<String, Data> = Concurrent.concurrentHashMap()

    fun put(name: String, value: String?) {
        // Null and "" are both stored as Data(null) with no notification: put("a","x") then
        // put("a","") clears silently.
        if (value == null || value.isEmpty()) {
            memoryMap[name] = Data(null)
        } else {
            // An equal value skips the write and the notification, so put("a","x") twice notifies
            // once.
            if (memoryMap[name]?.value != value) {
                memoryMap[name] = Data(value)
                UpDataChangeManager.notifyMemoryUpdate(name)
            }
        }
    }

    fun get(name: String): Data? {
        // Null means absent, while Data(null) means stored as empty.
        return memoryMap[name]
    }

    /**
     * 删除存储的数据
     */
    fun delete(name: String) {
        // Notifies only when a key was actually removed.
        val containsKey = memoryMap.remove(name) != null
        if (containsKey) {
            UpDataChangeManager.notifyMemoryDelete(name)
        }
    }

    fun clear() {
        // The keys are copied before clearing, so each removed name is notified after the map is
        // empty.
        val deleteList = memoryMap.keys.toList()
        memoryMap.clear()
        deleteList.forEach {
            UpDataChangeManager.notifyMemoryDelete(it)
        }
    }

    data class Data(val value: String?)
}
