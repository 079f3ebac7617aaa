/*
 * Stores a named node whose value is an Int or null, tagged INTEGER.
 */
package com.galdarix.uhome.uplus.storage.node

class UpIntegerNode(name: String, value: Int?, createTime: Long, updateTime: Long) :
    UpTypedNode<Int>(name, UpNodeType.INTEGER, value, createTime, updateTime)
