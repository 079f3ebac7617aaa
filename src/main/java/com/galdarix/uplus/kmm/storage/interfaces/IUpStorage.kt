/*
 * Declares a typed store over named nodes. Getters take a fallback value, while puts and deletes
 * report a Boolean, all wrapped in UpStorageResult. Sub-node queries return UpTypedNode lists; the
 * Int, Long, Float and Double variants take an UpOrderedType, while the String and Boolean
 * variants take none. A memory-string group has its own put, get, delete and clear methods, apart
 * from the node methods. Change listeners are registered per name through OnDataChangeListener,
 * separately for memory strings and for nodes.
 */
package com.galdarix.uplus.kmm.storage.interfaces

import com.galdarix.uplus.kmm.storage.model.UpStorageResult
import com.galdarix.uplus.kmm.storage.node.UpOrderedType
import com.galdarix.uplus.kmm.storage.node.UpTypedNode

interface IUpStorage {
    
    /**
     * Every name parameter is nullable, so each implementation decides what a null name produces.
     */
    public fun getIntValue(name: String?,defaultValue: Int): UpStorageResult<Int>

    public fun getLongValue(name: String?,defaultValue: Long): UpStorageResult<Long>

    public fun getFloatValue(name: String?,defaultValue: Float): UpStorageResult<Float>

    public fun getDoubleValue(name: String?,defaultValue: Double): UpStorageResult<Double>

    /**
     * The result type is nullable here, matching the nullable defaultValue.
     */
    public fun getStringValue(name: String?,defaultValue: String?): UpStorageResult<String?>

    public fun getBooleanValue(name: String?,defaultValue: Boolean): UpStorageResult<Boolean>

    public fun getLongSubNodes(name: String?, orderedType: UpOrderedType): UpStorageResult<List<UpTypedNode>>
    
    public fun getIntSubNodes(name: String?, orderedType: UpOrderedType): UpStorageResult<List<UpTypedNode>>

    public fun getFloatSubNodes(name: String?, orderedType: UpOrderedType): UpStorageResult<List<UpTypedNode>>

    public fun getDoubleSubNodes(name: String?, orderedType: UpOrderedType): UpStorageResult<List<UpTypedNode>>
    
    public fun getStringSubNodes(name: String?): UpStorageResult<List<UpTypedNode>>
    
    public fun getBooleanSubNodes(name: String?): UpStorageResult<List<UpTypedNode>>

    public fun putIntValue(name: String?, value: Int): UpStorageResult<Boolean>

    public fun putLongValue(name: String?, value: Long): UpStorageResult<Boolean>

    public fun putFloatValue(name: String?, value: Float): UpStorageResult<Boolean>

    public fun putDoubleValue(name: String?, value: Double): UpStorageResult<Boolean>

    public fun putStringValue(name: String?, value: String?): UpStorageResult<Boolean>

    public fun putBooleanValue(name: String?, value: Boolean): UpStorageResult<Boolean>

    public fun putMemoryString(name: String?, value: String?): UpStorageResult<Boolean>

    /**
     * Unlike getStringValue, the result type is a non-null String even though defaultValue is
     * nullable.
     */
    public fun getMemoryString(name: String?, defaultValue: String?): UpStorageResult<String>
    
    public fun deleteMemoryString(name:String?): UpStorageResult<Boolean>
    
    public fun clearMemoryString(): UpStorageResult<Boolean>
    
    public fun deleteNode(name:String?): UpStorageResult<Boolean>

    public fun clearAllNodes(): UpStorageResult<Boolean>

    /**
     * Removal takes the same name and listener pair as the matching add call.
     */
    public fun addMemoryChangedListener(name:String?, listener: OnDataChangeListener)

    public fun removeMemoryChangedListener(name:String?, listener: OnDataChangeListener)

    public fun addNodeChangedListener(name:String?, listener: OnDataChangeListener)

    public fun removeNodeChangedListener(name:String?, listener: OnDataChangeListener)
}
