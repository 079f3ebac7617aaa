/*
 * Stores a named node whose value is a Double or null, tagged DOUBLE.
 */
package com.galdarix.uhome.uplus.storage.node

class UpDoubleNode(name: String, value: Double?, createTime: Long, updateTime: Long) :
    UpTypedNode<Double>(name, UpNodeType.DOUBLE, value, createTime, updateTime)
