/*
 * Implements the storage interface by routing each typed put, get and sub-node read to a shared
 * helper, tagged with a UpNodeType, while in-memory strings go to a private UpMemoryStorage held
 * by this instance. Numeric and boolean values are converted to text before they are written.
 * Every method that takes a name rejects a null or empty one first: it logs an error and, where it
 * returns a result, returns an ArgumentError result. Failures raised as UpStorageException by node
 * deletion and clearing come back as failed results carrying the exception's code and message.
 * Listener registration is passed by name to UpDataChangeManager.
 */
package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.storage.interfaces.IUpStorage
import com.galdarix.uplus.kmm.storage.interfaces.OnDataChangeListener
import com.galdarix.uplus.kmm.storage.model.UpStorageException
import com.galdarix.uplus.kmm.storage.model.UpStorageResult
import com.galdarix.uplus.kmm.storage.model.UpStorageResultCode
import com.galdarix.uplus.kmm.storage.node.UpNodeType
import com.galdarix.uplus.kmm.storage.node.UpOrderedType

class UpStorage : IUpStorage {

    companion object {
        const val TAG = "UpStorage"
    }

    /**
     * Internal rather than private, so other code in this module can reach the same repository
     * instance.
     */
    internal val repository = Repository()
    /**
     * Per-instance map for memory strings, separate from persisted nodes: the memory methods below
     * never touch the repository, and clearAllNodes never touches this map.
     */
    private val memoryStorage = UpMemoryStorage()

    /**
     * Values are stored as text with a type tag, so 42 is written as "42" under IntegerType.
     */
    override fun putIntValue(name: String?, value: Int) =
        checkAndPut(name, UpNodeType.IntegerType, value.toString())

    override fun getIntValue(name: String?, defaultValue: Int) =
        checkAndGet(name, UpNodeType.IntegerType, defaultValue)

    override fun putLongValue(name: String?, value: Long) =
        checkAndPut(name, UpNodeType.LongType, value.toString())

    override fun getLongValue(name: String?, defaultValue: Long) =
        checkAndGet(name, UpNodeType.LongType, defaultValue)

    override fun putFloatValue(name: String?, value: Float) =
        checkAndPut(name, UpNodeType.FloatType, value.toString())

    override fun getFloatValue(name: String?, defaultValue: Float) =
        checkAndGet(name, UpNodeType.FloatType, defaultValue)

    override fun putDoubleValue(name: String?, value: Double) =
        checkAndPut(name, UpNodeType.DoubleType, value.toString())

    override fun getDoubleValue(name: String?, defaultValue: Double) =
        checkAndGet(name, UpNodeType.DoubleType, defaultValue)

    /**
     * Written as "true" or "false".
     */
    override fun putBooleanValue(name: String?, value: Boolean) =
        checkAndPut(name, UpNodeType.BooleanType, value.toString())

    override fun getBooleanValue(name: String?, defaultValue: Boolean) =
        checkAndGet(name, UpNodeType.BooleanType, defaultValue)

    /**
     * A null value is stored as an empty string rather than being rejected.
     */
    override fun putStringValue(name: String?, value: String?) =
        checkAndPut(name, UpNodeType.StringType, value ?: "")

    override fun getStringValue(name: String?, defaultValue: String?) =
        checkAndGet(name, UpNodeType.StringType, defaultValue)

    /**
     * Returns false with ArgumentError for a null or empty name; otherwise the Boolean from
     * delete.
     */
    override fun deleteNode(name: String?): UpStorageResult<Boolean> {
        if (name.isNullOrEmpty()) {
            "deleteNode: argument `name` is null or empty".run {
                UpLog.e(TAG, this)
                return UpStorageResult(
                    false,
                    UpStorageResultCode.ArgumentError,
                    "argument `name` is null or empty"
                )
            }
        }

        // Only UpStorageException is turned into a failed result; any other exception propagates
        // to the caller.
        return try {
            UpStorageResult(delete(name))
        } catch (e: UpStorageException) {
            UpStorageResult(false, e.code, e.message, e)
        }
    }

    override fun getIntSubNodes(name: String?, orderedType: UpOrderedType) =
        checkAndGetSubNodes(name, UpNodeType.IntegerType, orderedType)

    override fun getLongSubNodes(name: String?, orderedType: UpOrderedType) =
        checkAndGetSubNodes(name, UpNodeType.LongType, orderedType)

    override fun getFloatSubNodes(name: String?, orderedType: UpOrderedType) =
        checkAndGetSubNodes(name, UpNodeType.FloatType, orderedType)

    override fun getDoubleSubNodes(name: String?, orderedType: UpOrderedType) =
        checkAndGetSubNodes(name, UpNodeType.DoubleType, orderedType)

    /**
     * Unlike the numeric variants, boolean and string sub-node reads take no UpOrderedType.
     */
    override fun getBooleanSubNodes(name: String?) =
        checkAndGetSubNodes(name, UpNodeType.BooleanType)

    override fun getStringSubNodes(name: String?) =
        checkAndGetSubNodes(name, UpNodeType.StringType)

    /**
     * Only the name is validated; a null value is passed to the memory storage as is.
     */
    override fun putMemoryString(name: String?, value: String?): UpStorageResult<Boolean> {
        UpLog.d(TAG, "putMemoryString `$name`, value: $value")
        if (name.isNullOrEmpty()) {
            "putMemoryString: argument `name` is null or empty".run {
                UpLog.e(TAG, this)
                return UpStorageResult(
                    false, UpStorageResultCode.ArgumentError, this
                )
            }
        }
        memoryStorage.put(name, value)
        UpLog.d(TAG, "putMemoryString `$name` success")
        return UpStorageResult(true)
    }

    override fun getMemoryString(name: String?, defaultValue: String?): UpStorageResult<String> {
        UpLog.d(TAG, "getMemoryString `$name`, default value: $defaultValue")
        if (name.isNullOrEmpty()) {
            "getMemoryString: argument `name` is null or empty".run {
                UpLog.e(TAG, this)
                return UpStorageResult(
                    defaultValue, UpStorageResultCode.ArgumentError, this
                )
            }
        }
        // Inside run, this is the entry found for name or null, and value resolves to that entry's
        // own value rather than to any parameter.
        return memoryStorage.get(name).run {
            UpLog.d(TAG, "getMemoryString `$name`, result: $this")
            if (this != null)
                UpStorageResult(value)
            else {
                UpLog.d(
                    TAG,
                    "getMemoryString `$name` does not exist， return defaultValue `$defaultValue`"
                )
                // A miss still yields defaultValue, but with MemoryNodeNotFound so callers can
                // tell it apart from a stored value equal to the default.
                UpStorageResult(
                    defaultValue,
                    UpStorageResultCode.MemoryNodeNotFound,
                    "the `$name` key does not exist in memory storage"
                )
            }
        }
    }

    override fun deleteMemoryString(name: String?): UpStorageResult<Boolean> {
        UpLog.d(TAG, "deleteMemoryString `$name`")
        if (name.isNullOrEmpty()) {
            "deleteMemoryString: argument `name` is null or empty".run {
                UpLog.e(TAG, this)
                return UpStorageResult(
                    false, UpStorageResultCode.ArgumentError, this
                )
            }
        }
        // Reports success whether or not the key existed.
        memoryStorage.delete(name)
        return UpStorageResult(true)
    }

    /**
     * Empties only this instance's memory strings; persisted nodes stay untouched.
     */
    override fun clearMemoryString(): UpStorageResult<Boolean> {
        UpLog.d(TAG, "clearMemoryString")
        memoryStorage.clear()
        return UpStorageResult(true)
    }

    /**
     * With an invalid name the call only logs and returns, since there is no result to report
     * failure through.
     */
    override fun addMemoryChangedListener(name: String?, listener: OnDataChangeListener) {
        UpLog.d(TAG, "addMemoryChangedListener: `$name`")
        if (name.isNullOrEmpty()) {
            "addMemoryChangedListener: argument `name` is null or empty".run {
                UpLog.e(TAG, this)
                return
            }
        }
        UpDataChangeManager.addMemoryChangedListener(name, listener)
    }

    /**
     * An invalid name is ignored the same way, so nothing is removed.
     */
    override fun removeMemoryChangedListener(name: String?, listener: OnDataChangeListener) {
        UpLog.d(TAG, "removeMemoryChangedListener: `$name`")
        if (name.isNullOrEmpty()) {
            "removeMemoryChangedListener: argument `name` is null or empty".run {
                UpLog.e(TAG, this)
                return
            }
        }
        UpDataChangeManager.removeMemoryChangedListener(name, listener)
    }

    /**
     * Node listeners are registered separately from memory listeners, under the same name key.
     */
    override fun addNodeChangedListener(name: String?, listener: OnDataChangeListener) {
        UpLog.d(TAG, "addNodeChangedListener: `$name`")
        if (name.isNullOrEmpty()) {
            "addNodeChangedListener: argument `name` is null or empty".run {
                UpLog.e(TAG, this)
                return
            }
        }
        UpDataChangeManager.addNodeChangedListener(name, listener)
    }

    override fun removeNodeChangedListener(name: String?, listener: OnDataChangeListener) {
        UpLog.d(TAG, "removeNodeChangedListener: `$name`")
        if (name.isNullOrEmpty()) {
            "removeNodeChangedListener: argument `name` is null or empty".run {
                UpLog.e(TAG, this)
                return
            }
        }
        UpDataChangeManager.removeNodeChangedListener(name, listener)
    }

    /**
     * Returns the Boolean from clearAll, or false with the exception's code if an
     * UpStorageException is thrown.
     */
    override fun clearAllNodes(): UpStorageResult<Boolean> {
        UpLog.d(TAG, "clearAllNodes")
        return try {
            UpStorageResult(clearAll())
        } catch (e: UpStorageException) {
            UpLog.e(TAG, "clearAllNodes error: ${e.message}")
            UpStorageResult(false, e.code, e.message, e)
        }
    }
}
