/*
 * Declares the typed node store offered to upper layers: each primitive type has a put call that
 * reports success as a Boolean and a get call that falls back to a caller-given default. Separate
 * overloads update existing nodes or append new ones, and deleteNode removes by name. Sub-node
 * queries take an UpOrderedType for the numeric types but not for boolean or string. Two listener
 * kinds, node and data, are registered and unregistered by key with an OnDataChangeListener. A
 * separate flat string key-value area (the memory string calls) lives alongside the node tree,
 * with its own put, get, delete and clear.
 */
package com.galdarix.uhome.uplus.storage

import com.galdarix.uhome.uplus.storage.node.UpBooleanNode
import com.galdarix.uhome.uplus.storage.node.UpDoubleNode
import com.galdarix.uhome.uplus.storage.node.UpFloatNode
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode
import com.galdarix.uhome.uplus.storage.node.UpLongNode
import com.galdarix.uhome.uplus.storage.node.UpStringNode

/**
 * uPlus存储, 底层存储类, 对上层提供存储能力;
 */
interface UpStorage {
    /**
     * Constants placed in the companion can be read as UpStorage.VERSION or UpStorage.SEPARATOR
     * without any storage instance, so callers can use them before initialization.
     */
    companion object {
        /**
         * As a const val this string is inlined into every caller at compile time, so code
         * compiled against an older value keeps that value until it is rebuilt.
         */
        const val VERSION = "1.4.7"

        /**
         * path的分割符: 底层存储节点名称不允许使用/相同字符;
         */
        const val SEPARATOR = "/"
    }

    /**
     * 注册界面刷新的监听;
     */
    fun registerNodeChangeListener(key: String, listener: OnDataChangeListener)

    /**
     * 注销界面刷新的监听;
     */
    fun unregisterNodeChangeListener(key: String, listener: OnDataChangeListener)

    /**
     * 注册界面刷新的监听;
     */
    fun registerDataChangeListener(key: String, listener: OnDataChangeListener)

    /**
     * 注销界面刷新的监听;
     */
    fun unregisterDataChangeListener(key: String, listener: OnDataChangeListener)

    /**
     * 清空所有节点;
     */
    fun clearAllNodes()

    /**
     * 新增boolean节点对象;
     * 节点name不能包含"/";
     */
    fun putBooleanValue(name: String, value: Boolean): Boolean

    /**
     * 获取boolean节点对象;
     */
    fun getBooleanValue(name: String, defaultValue: Boolean): Boolean

    /**
     * 新增int节点对象;
     * 节点name不能包含"/";
     */
    fun putIntValue(name: String, value: Int): Boolean

    /**
     * 获取int节点对象;
     */
    fun getIntValue(name: String, defaultValue: Int): Int

    /**
     * 新增long节点对象;
     * 节点name不能包含"/";
     */
    fun putLongValue(name: String, value: Long): Boolean

    /**
     * 获取long节点对象;
     */
    fun getLongValue(name: String, defaultValue: Long): Long

    /**
     * 新增float节点对象;
     * 节点name不能包含"/";
     */
    fun putFloatValue(name: String, value: Float): Boolean

    /**
     * 获取float节点对象;
     */
    fun getFloatValue(name: String, defaultValue: Float): Float

    /**
     * 新增double节点对象;
     * 节点name不能包含"/";
     */
    fun putDoubleValue(name: String, value: Double): Boolean

    /**
     * 获取double节点对象;
     */
    fun getDoubleValue(name: String, defaultValue: Double): Double

    /**
     * 新增string节点对象;
     * 节点name不能包含"/";
     */
    fun putStringValue(name: String, value: String): Boolean

    /**
     * 获取string节点对象;
     */
    fun getStringValue(name: String, defaultValue: String?): String?

    /**
     * 更新boolean类型数据;
     */
    fun updateNode(name: String, value: Boolean): Boolean

    /**
     * 更新int类型数据;
     */
    fun updateNode(name: String, value: Int): Boolean

    /**
     * 更新long类型数据;
     */
    fun updateNode(name: String, value: Long): Boolean

    /**
     * 更新float类型数据;
     */
    fun updateNode(name: String, value: Float): Boolean

    /**
     * 更新double类型数据;
     */
    fun updateNode(name: String, value: Double): Boolean

    /**
     * 更新string类型数据;
     */
    fun updateNode(name: String, value: String): Boolean

    /**
     * 新增boolean类型节点;
     */
    fun appendNode(name: String, value: Boolean): Boolean

    /**
     * 新增int类型节点;
     */
    fun appendNode(name: String, value: Int): Boolean

    /**
     * 新增long类型节点;
     */
    fun appendNode(name: String, value: Long): Boolean

    /**
     * 新增float类型节点;
     */
    fun appendNode(name: String, value: Float): Boolean

    /**
     * 新增double类型节点;
     */
    fun appendNode(name: String, value: Double): Boolean

    /**
     * 新增String类型节点;
     */
    fun appendNode(name: String, value: String): Boolean

    /**
     * 删除数据;
     */
    fun deleteNode(name: String): Boolean

    /**
     * 获取boolean类型的子节点;
     */
    fun getBooleanSubNodes(name: String): List<UpBooleanNode>

    /**
     * 获取int类型的子节点;
     */
    fun getIntSubNodes(name: String, type: UpOrderedType): List<UpIntegerNode>

    /**
     * 获取long类型的子节点;
     */
    fun getLongSubNodes(name: String, type: UpOrderedType): List<UpLongNode>

    /**
     * 获取float类型的子节点;
     */
    fun getFloatSubNodes(name: String, type: UpOrderedType): List<UpFloatNode>

    /**
     * 获取double类型的子节点;
     */
    fun getDoubleSubNodes(name: String, type: UpOrderedType): List<UpDoubleNode>

    /**
     * 获取string类型的子节点;
     */
    fun getStringSubNodes(name: String): List<UpStringNode>

    /**
     * 存储文件中的某个键值对;
     */
    fun putMemoryString(key: String, value: String?)

    /**
     * 取出存储文件中的某个键的值;
     */
    fun getMemoryString(key: String, defaultValue: String?): String?

    /**
     * 删除某个键;
     */
    fun deleteMemoryString(key: String)

    /**
     * 清空存储文件;
     */
    fun clearMemoryString()
}
