/*
 * Runs every storage call against two stores, a legacy store backed by SimplePathDatabase and a
 * KMM store, and always hands the caller the legacy result. Reads, put writes and deleteNode call
 * both stores and compare the two answers. On a mismatch they send a trace event through
 * TraceAdapter and a debug line through KmmLog, and the KMM value and message go inside a JSON
 * extend_info field. The clear and memory-string writes report only a failed KMM result, then run
 * the legacy call. Both stores and the app version code are created lazily on first use and then
 * shared by every method.
 */
package com.galdarix.uhome.uplus.storage.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.galdarix.uhome.uplus.storage.OnDataChangeListener
import com.galdarix.uhome.uplus.storage.UpOrderedType
import com.galdarix.uhome.uplus.storage.UpStorage
import com.galdarix.uhome.uplus.storage.UpStorageManager
import com.galdarix.uhome.uplus.storage.database.simplepath.SimplePathDatabase
import com.galdarix.uhome.uplus.storage.node.UpBooleanNode
import com.galdarix.uhome.uplus.storage.node.UpDoubleNode
import com.galdarix.uhome.uplus.storage.node.UpFloatNode
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode
import com.galdarix.uhome.uplus.storage.node.UpLongNode
import com.galdarix.uhome.uplus.storage.node.UpStringNode
import com.galdarix.uplus.kmm.storage.interfaces.IUpStorage
import com.galdarix.uplus.kmm.storage.manager.UpStorageManager as KmmUpStorageManager
import com.galdarix.uplus.kmm.storage.model.UpStorageResult
import com.galdarix.uplus.kmm.storage.node.UpTypedNode

/**
 * The context is used both to open the legacy database and to read the package version code.
 * dbName and password are not stored as properties; only the lazy legacy-store initializer
 * captures them, so they are used at most once, on the first legacy call.
 */
class UpStorageAdapter(
    private val context: Context,
    dbName: String, password: String
) : UpStorage {
    /**
     * Keys and fixed values for the maps passed to TraceAdapter.trace and KmmLog.d when the two
     * stores disagree.
     */
    companion object {
        private const val TAG = "UpStorageAdapter"
        /**
         * Event id used on every trace call in this class, so all mismatch reports share one event
         * stream.
         */
        private const val EVENT_ID = "KMM_Storage"

        /**
         * KEY_VALUE is used at two levels. In the outer trace map it holds the legacy result, and
         * inside the extend_info JSON it holds the KMM result. This lets one report carry both
         * sides of a comparison.
         */
        private const val KEY_NAME = "name"
        private const val KEY_VALUE = "value"
        private const val KEY_DATA_TYPE = "data_type"
        private const val KEY_APP_VERSION = "app_version"
        private const val KEY_EXCEPTION = "exception"
        private const val KEY_REASON = "reason"
        private const val KEY_EXTEND_INFO = "extend_info"
        /**
         * Only reason() returns these texts, and only the sub-node list comparisons attach them,
         * under KEY_REASON.
         */
        private const val REASON_DIFF_SIZE = "个数不一样"
        private const val REASON_DIFF_VALUE = "值不一样"
    }

    /**
     * Obtained from the KMM storage manager on first access and then reused. Every compared or
     * reported call goes through this single instance.
     */
    private val kmmStorage: IUpStorage by lazy { KmmUpStorageManager.getStorage() }
    /**
     * Built on first access, after any earlier kmmStorage call in the same method. The legacy
     * database is opened with the dbName and password given to the constructor.
     */
    private val oldStorage: UpStorageManager by lazy { UpStorageManager(SimplePathDatabase(context, dbName, password), true) }
    /**
     * Computed once by apkVersionCode(). If the package lookup threw, it stays Long.MIN_VALUE for
     * the life of this adapter.
     */
    private val appVersionCode: Long by lazy { apkVersionCode() }

    /**
     * The append and update overloads call only the legacy store and return its result directly.
     * The KMM store is not called and nothing is compared or traced.
     */
    override fun appendNode(name: String, value: Boolean): Boolean {
        return oldStorage.appendNode(name, value)
    }

    override fun appendNode(name: String, value: Double): Boolean {
        return oldStorage.appendNode(name, value)
    }

    override fun appendNode(name: String, value: Float): Boolean {
        return oldStorage.appendNode(name, value)
    }

    override fun appendNode(name: String, value: Int): Boolean {
        return oldStorage.appendNode(name, value)
    }

    override fun appendNode(name: String, value: Long): Boolean {
        return oldStorage.appendNode(name, value)
    }

    /**
     * The update overloads behave like the append overloads: they are legacy-only pass-throughs
     * with no trace.
     */
    override fun updateNode(name: String, value: Boolean): Boolean {
        return oldStorage.updateNode(name, value)
    }

    override fun updateNode(name: String, value: Double): Boolean {
        return oldStorage.updateNode(name, value)
    }

    override fun updateNode(name: String, value: Float): Boolean {
        return oldStorage.updateNode(name, value)
    }

    override fun updateNode(name: String, value: Int): Boolean {
        return oldStorage.updateNode(name, value)
    }

    override fun updateNode(name: String, value: Long): Boolean {
        return oldStorage.updateNode(name, value)
    }

    override fun updateNode(name: String, value: String): Boolean {
        return oldStorage.updateNode(name, value)
    }

    override fun appendNode(name: String, value: String): Boolean {
        return oldStorage.appendNode(name, value)
    }

    /**
     * Unlike the reads and puts, this method deletes from the legacy store first and from the KMM
     * store second. It returns the legacy result even when the KMM delete failed.
     */
    override fun deleteNode(name: String): Boolean {
        val oldResult = oldStorage.deleteNode(name)
        val newResult: UpStorageResult<Boolean> = kmmStorage.deleteNode(name)
        // The legacy Boolean is compared with the KMM result's value, and a report is built only
        // when they differ.
        if (equals(oldResult, newResult.value).not()) {
            // toString() turns a null KMM value or message into the text "null", so the JSON
            // always holds strings here.
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value.toString(),
                KEY_EXCEPTION to newResult.message.toString()
            )
            val extendInfo = data.toJson()
            // For example, deleting "a" when the legacy store returns true and KMM returns false
            // produces a trace with value "true" and data_type "deleteNode". Its extend_info JSON
            // then has name "a", value "false" and the KMM message.
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult.toString(),
                KEY_DATA_TYPE to "deleteNode", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "deleteNode: $logInfo")
        }
        // The legacy outcome decides what callers see, so the KMM store can fail without changing
        // behaviour.
        return oldResult
    }

    /**
     * There is no comparison here. The KMM clear runs first and is reported only if its result is
     * a failure, then the legacy clear runs.
     */
    override fun clearAllNodes() {
        val newResult: UpStorageResult<Boolean> = kmmStorage.clearAllNodes()
        // The raw KMM message is stored under extend_info without JSON wrapping, and no KEY_VALUE
        // entry is included.
        if (newResult.isFailure) {
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_DATA_TYPE to "clearAllNodes",
                KEY_EXTEND_INFO to newResult.message
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "clearAllNodes: $logInfo")
        }
        // Returning a Unit call from a Unit function only forwards the legacy clear; the legacy
        // store still runs when the KMM clear failed.
        return oldStorage.clearAllNodes()
    }

    /**
     * The KMM call runs before the legacy call. Its result is a list of UpTypedNode, while the
     * legacy result is a list of UpBooleanNode, so only the equals helper compares the two.
     */
    override fun getBooleanSubNodes(name: String): List<UpBooleanNode> {
        val newResult: UpStorageResult<List<UpTypedNode>> = kmmStorage.getBooleanSubNodes(name)
        val oldResult: List<UpBooleanNode> = oldStorage.getBooleanSubNodes(name)
        // This equals overload returns a Pair. The file's not() and reason() extensions read that
        // Pair, so it is not a plain Boolean.
        val check = equals(oldResult, newResult.value)
        if (check.not()) {
            // Both node lists are serialized with Gson. A null KMM list becomes the JSON text
            // "null".
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value.toJson(),
                KEY_EXCEPTION to newResult.message,
                KEY_REASON to check.reason(),
            )
            val extendInfo = data.toJson()
            // The legacy list is serialized under the outer value key, so the report holds both
            // lists as JSON strings.
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult.toJson(),
                KEY_DATA_TYPE to "getBooleanSubNodes", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getBooleanSubNodes: $logInfo")
        }
        // Only the legacy node list is returned to callers, whatever the KMM store produced.
        return oldResult
    }

    /**
     * Both stores receive the same defaultValue. For example, if the key is missing from KMM but
     * holds true in the legacy store, KMM yields false with default false. The mismatch is traced,
     * and true is returned.
     */
    override fun getBooleanValue(name: String, defaultValue: Boolean): Boolean {
        val newResult = kmmStorage.getBooleanValue(name, defaultValue)
        val oldResult = oldStorage.getBooleanValue(name, defaultValue)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            // For scalar reads, the outer value entry is the raw legacy value rather than a JSON
            // string, and there is no reason entry.
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "getBooleanValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getBooleanValue: $logInfo")
        }
        return oldResult
    }

    /**
     * The ordering type is converted with toKmmType() for the KMM call and passed unchanged to the
     * legacy store. Both stores are asked for the same ordering, so the lists are comparable
     * element by element.
     */
    override fun getDoubleSubNodes(name: String, type: UpOrderedType): List<UpDoubleNode> {
        val newResult = kmmStorage.getDoubleSubNodes(name, type.toKmmType())
        val oldResult = oldStorage.getDoubleSubNodes(name, type)
        val check = equals(oldResult, newResult.value)
        if (check.not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value.toJson(),
                KEY_EXCEPTION to newResult.message,
                KEY_REASON to check.reason()
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult.toJson(),
                KEY_DATA_TYPE to "getDoubleSubNodes", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getDoubleSubNodes: $logInfo")
        }
        return oldResult
    }

    /**
     * The comparison between the legacy Double and the KMM value is left entirely to the equals
     * helper.
     */
    override fun getDoubleValue(name: String, defaultValue: Double): Double {
        val newResult = kmmStorage.getDoubleValue(name, defaultValue)
        val oldResult = oldStorage.getDoubleValue(name, defaultValue)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "getDoubleValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getDoubleValue: $logInfo")
        }
        return oldResult
    }

    /**
     * Same flow as getDoubleSubNodes: it converts the ordering type, calls KMM first, compares the
     * lists with a Pair and returns the legacy list.
     */
    override fun getFloatSubNodes(name: String, type: UpOrderedType): List<UpFloatNode> {
        val newResult = kmmStorage.getFloatSubNodes(name, type.toKmmType())
        val oldResult = oldStorage.getFloatSubNodes(name, type)
        val check = equals(oldResult, newResult.value)
        if (check.not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value.toJson(),
                KEY_EXCEPTION to newResult.message,
                KEY_REASON to check.reason()
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult.toJson(),
                KEY_DATA_TYPE to "getFloatSubNodes", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getFloatSubNodes: $logInfo")
        }
        return oldResult
    }

    /**
     * Same flow as the other scalar reads: both stores are read with one default, and a report is
     * built only on inequality.
     */
    override fun getFloatValue(name: String, defaultValue: Float): Float {
        val newResult = kmmStorage.getFloatValue(name, defaultValue)
        val oldResult = oldStorage.getFloatValue(name, defaultValue)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "getFloatValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getFloatValue: $logInfo")
        }
        return oldResult
    }

    /**
     * The Integer sub-node read follows the same compare, report and legacy-return steps as the
     * other list reads.
     */
    override fun getIntSubNodes(name: String, type: UpOrderedType): List<UpIntegerNode> {
        val newResult = kmmStorage.getIntSubNodes(name, type.toKmmType())
        val oldResult = oldStorage.getIntSubNodes(name, type)
        val check = equals(oldResult, newResult.value)
        if (check.not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value.toJson(),
                KEY_EXCEPTION to newResult.message,
                KEY_REASON to check.reason()
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult.toJson(),
                KEY_DATA_TYPE to "getIntSubNodes", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getIntSubNodes: $logInfo")
        }
        return oldResult
    }

    /**
     * When the key is missing from both stores, each should return the shared default, so no
     * report is expected in that case.
     */
    override fun getIntValue(name: String, defaultValue: Int): Int {
        val newResult = kmmStorage.getIntValue(name, defaultValue)
        val oldResult = oldStorage.getIntValue(name, defaultValue)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "getIntValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getIntValue: $logInfo")
        }
        return oldResult
    }

    /**
     * The Long sub-node read follows the shared list pattern, with ordering converted only for the
     * KMM side.
     */
    override fun getLongSubNodes(name: String, type: UpOrderedType): List<UpLongNode> {
        val newResult = kmmStorage.getLongSubNodes(name, type.toKmmType())
        val oldResult = oldStorage.getLongSubNodes(name, type)
        val check = equals(oldResult, newResult.value)
        if (check.not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value.toJson(),
                KEY_EXCEPTION to newResult.message,
                KEY_REASON to check.reason()
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult.toJson(),
                KEY_DATA_TYPE to "getLongSubNodes", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getLongSubNodes: $logInfo")
        }
        return oldResult
    }

    /**
     * The Long read is compared and reported like the other scalar reads.
     */
    override fun getLongValue(name: String, defaultValue: Long): Long {
        val newResult = kmmStorage.getLongValue(name, defaultValue)
        val oldResult = oldStorage.getLongValue(name, defaultValue)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "getLongValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getLongValue: $logInfo")
        }
        return oldResult
    }

    /**
     * There is no ordering parameter here, so both stores are queried by name alone.
     */
    override fun getStringSubNodes(name: String): List<UpStringNode> {
        val newResult = kmmStorage.getStringSubNodes(name)
        val oldResult = oldStorage.getStringSubNodes(name)
        val check = equals(oldResult, newResult.value)
        if (check.not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value.toJson(),
                KEY_EXCEPTION to newResult.message,
                KEY_REASON to check.reason()
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult.toJson(),
                KEY_DATA_TYPE to "getStringSubNodes", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getStringSubNodes: $logInfo")
        }
        return oldResult
    }

    /**
     * defaultValue may be null, and the same null default is given to both stores. A null on
     * either side is passed into the comparison as is.
     */
    override fun getStringValue(name: String, defaultValue: String?): String? {
        val newResult = kmmStorage.getStringValue(name, defaultValue)
        val oldResult = oldStorage.getStringValue(name, defaultValue)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "getStringValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getStringValue: $logInfo")
        }
        return oldResult
    }

    /**
     * The KMM write happens first, then the legacy write. Both writes are attempted regardless of
     * the other's outcome, and only their Boolean success results are compared.
     */
    override fun putBooleanValue(name: String, value: Boolean): Boolean {
        val newResult = kmmStorage.putBooleanValue(name, value)
        // The legacy success flag is what callers receive, so a KMM write failure is only visible
        // in the trace.
        val oldResult = oldStorage.putBooleanValue(name, value)

        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "putBooleanValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "putBooleanValue: $logInfo")
        }
        return oldResult
    }

    /**
     * Double writes go to both stores in the same order as putBooleanValue.
     */
    override fun putDoubleValue(name: String, value: Double): Boolean {
        val newResult = kmmStorage.putDoubleValue(name, value)
        val oldResult = oldStorage.putDoubleValue(name, value)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "putDoubleValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "putDoubleValue: $logInfo")
        }
        return oldResult
    }

    /**
     * Float writes go to both stores; the success flags are compared and the legacy one is
     * returned.
     */
    override fun putFloatValue(name: String, value: Float): Boolean {
        val newResult = kmmStorage.putFloatValue(name, value)
        val oldResult = oldStorage.putFloatValue(name, value)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "putFloatValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "putFloatValue: $logInfo")
        }
        return oldResult
    }

    /**
     * Int writes follow the same dual-write steps.
     */
    override fun putIntValue(name: String, value: Int): Boolean {
        val newResult = kmmStorage.putIntValue(name, value)
        val oldResult = oldStorage.putIntValue(name, value)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "putIntValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "putIntValue: $logInfo")
        }
        return oldResult
    }

    /**
     * Long writes follow the same dual-write steps.
     */
    override fun putLongValue(name: String, value: Long): Boolean {
        val newResult = kmmStorage.putLongValue(name, value)
        val oldResult = oldStorage.putLongValue(name, value)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "putLongValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "putLongValue: $logInfo")
        }
        return oldResult
    }

    /**
     * The value parameter is non-null here, unlike putMemoryString, which accepts null.
     */
    override fun putStringValue(name: String, value: String): Boolean {
        val newResult = kmmStorage.putStringValue(name, value)
        val oldResult = oldStorage.putStringValue(name, value)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to name,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "putStringValue", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "putStringValue: $logInfo")
        }
        return oldResult
    }

    /**
     * One adapter wraps the caller's listener. Its kmm view goes to the KMM node-changed list and
     * its old view goes to the legacy store, so the listener is registered once per store.
     */
    override fun registerNodeChangeListener(key: String, listener: OnDataChangeListener) {
        val listenerAdapter = OnDataChangeListenerAdapter(listener)
        kmmStorage.addNodeChangedListener(key, listenerAdapter.kmm)
        return oldStorage.registerNodeChangeListener(key, listenerAdapter.old)
    }

    /**
     * A data-change registration maps to the KMM store's memory-changed listener list, not its
     * node-changed list.
     */
    override fun registerDataChangeListener(key: String, listener: OnDataChangeListener) {
        val listenerAdapter = OnDataChangeListenerAdapter(listener)
        kmmStorage.addMemoryChangedListener(key, listenerAdapter.kmm)
        return oldStorage.registerDataChangeListener(key, listenerAdapter.old)
    }

    /**
     * Each call builds a new adapter around the listener, and its kmm and old views are passed to
     * the two remove calls.
     */
    override fun unregisterDataChangeListener(key: String, listener: OnDataChangeListener) {
        val listenerAdapter = OnDataChangeListenerAdapter(listener)
        kmmStorage.removeMemoryChangedListener(key, listenerAdapter.kmm)
        return oldStorage.unregisterDataChangeListener(key, listenerAdapter.old)
    }

    /**
     * Node listeners are removed from the KMM node-changed list and from the legacy node-change
     * registration, in that order.
     */
    override fun unregisterNodeChangeListener(key: String, listener: OnDataChangeListener) {
        val listenerAdapter = OnDataChangeListenerAdapter(listener)
        kmmStorage.removeNodeChangedListener(key, listenerAdapter.kmm)
        return oldStorage.unregisterNodeChangeListener(key, listenerAdapter.old)
    }

    /**
     * The KMM memory clear runs first and is reported only on failure, with its raw message as
     * extend_info. The legacy clear always runs afterwards.
     */
    override fun clearMemoryString() {
        val newResult: UpStorageResult<Boolean> = kmmStorage.clearMemoryString()
        if (newResult.isFailure) {
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_DATA_TYPE to "clearMemoryString",
                KEY_EXTEND_INFO to newResult.message
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "clearMemoryString: $logInfo")
        }
        return oldStorage.clearMemoryString()
    }

    /**
     * No comparison is made. A failed KMM delete is reported with the key, the KMM value and the
     * message, and the legacy delete then runs.
     */
    override fun deleteMemoryString(key: String) {
        val newResult = kmmStorage.deleteMemoryString(key)
        if (newResult.isFailure) {
            val data = mapOf(
                KEY_NAME to key,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_DATA_TYPE to "deleteMemoryString",
                KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "deleteMemoryString: $logInfo")
        }
        return oldStorage.deleteMemoryString(key)
    }

    /**
     * The KMM memory read runs first, then the legacy one with the same possibly-null default. On
     * a mismatch the legacy string is reported under the outer value key.
     */
    override fun getMemoryString(key: String, defaultValue: String?): String? {
        val newResult = kmmStorage.getMemoryString(key, defaultValue)
        val oldResult = oldStorage.getMemoryString(key, defaultValue)
        if (equals(oldResult, newResult.value).not()) {
            val data = mapOf(
                KEY_NAME to key,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_VALUE to oldResult,
                KEY_DATA_TYPE to "getMemoryString", KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "getMemoryString: $logInfo")
        }
        return oldResult
    }

    /**
     * A null value is passed through to both stores. Only a KMM failure is traced, and the legacy
     * put always follows.
     */
    override fun putMemoryString(key: String, value: String?) {
        val newResult = kmmStorage.putMemoryString(key, value)
        if (newResult.isFailure) {
            val data = mapOf(
                KEY_NAME to key,
                KEY_VALUE to newResult.value,
                KEY_EXCEPTION to newResult.message
            )
            val extendInfo = data.toJson()
            val logInfo = mapOf(
                KEY_APP_VERSION to appVersionCode, KEY_DATA_TYPE to "putMemoryString",
                KEY_EXTEND_INFO to extendInfo
            )
            TraceAdapter.trace(EVENT_ID, logInfo)
            KmmLog.d(TAG, "putMemoryString: $logInfo")
        }
        return oldStorage.putMemoryString(key, value)
    }

    /**
     * A new Gson instance is created on each call and serializes the map's entries as JSON fields.
     * Null values are handled according to Gson's defaults.
     */
    private fun Map<String, Any?>.toJson(): String = Gson().toJson(this)

    /**
     * This accepts a nullable list, so a missing KMM list serializes to the text "null" instead of
     * throwing.
     */
    private fun List<*>?.toJson(): String = Gson().toJson(this)

    /**
     * For example, a Pair of (true, false) gives REASON_DIFF_VALUE and (false, false) gives
     * REASON_DIFF_SIZE. This is called only after not() has shown the second component to be
     * false.
     */
    private fun Pair<Boolean, Boolean>.reason(): String {
        return when (this.first) {
            true -> REASON_DIFF_VALUE
            else -> REASON_DIFF_SIZE
        }
    }

    // The second component tells whether both node lists are equal
    private fun Pair<Boolean, Boolean>.not(): Boolean = !this.second

    /**
     * 获取Apk versionCode.
     */
    private fun apkVersionCode(): Long = runCatching {
        // Any exception from the package lookup is caught by runCatching, logged as a warning and
        // replaced with Long.MIN_VALUE. This keeps the version field from failing a storage call.
        context.packageManager.run {
            // On API 33 and above, the flag-object overload is used with GET_CONFIGURATIONS
            // widened to a Long. Older levels use the deprecated int-flag overload.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_CONFIGURATIONS.toLong()))
            } else {
                @Suppress("DEPRECATION")
                getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            }
            // From API 28, longVersionCode is read directly. Below that, the int versionCode is
            // widened, so a versionCode of 120 becomes 120L.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode
            else packageInfo.run {
                @Suppress("DEPRECATION")
                versionCode.toLong()
            }
        }
    }.onFailure { Log.w(TAG, "getAppVersionCode: ", it) }.getOrElse { Long.MIN_VALUE }
}
