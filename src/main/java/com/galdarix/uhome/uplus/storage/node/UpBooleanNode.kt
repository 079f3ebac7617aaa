/*
 * Stores a named node whose value is a Boolean or null, tagged BOOLEAN.
 */
package com.galdarix.uhome.uplus.storage.node

class UpBooleanNode(name: String, value: Boolean?, createTime: Long, updateTime: Long) :
    UpTypedNode<Boolean>(name, UpNodeType.BOOLEAN, value, createTime, updateTime)
