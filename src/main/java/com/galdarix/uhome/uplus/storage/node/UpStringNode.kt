/*
 * Stores a named node whose value is a String or null, tagged STRING.
 */
package com.galdarix.uhome.uplus.storage.node

class UpStringNode(name: String, value: String?, createTime: Long, updateTime: Long) :
    UpTypedNode<String>(name, UpNodeType.STRING, value, createTime, updateTime)
