package com.galdarix.uhome.uplus.storage.node

/**
 * 节点类型; 数据库保存的是序号(ordinal), 顺序与kmm存储的spt_type一致, 不可调整.
 */
enum class UpNodeType {
    INTEGER,
    LONG,
    FLOAT,
    DOUBLE,
    BOOLEAN,
    STRING,
}
