/*
 * Stores a named node whose value is a Float or null, tagged FLOAT.
 */
package com.galdarix.uhome.uplus.storage.node

class UpFloatNode(name: String, value: Float?, createTime: Long, updateTime: Long) :
    UpTypedNode<Float>(name, UpNodeType.FLOAT, value, createTime, updateTime)
