/*
 * Stores a named node whose value is a Long or null, tagged LONG.
 */
package com.galdarix.uhome.uplus.storage.node

class UpLongNode(name: String, value: Long?, createTime: Long, updateTime: Long) :
    UpTypedNode<Long>(name, UpNodeType.LONG, value, createTime, updateTime)
