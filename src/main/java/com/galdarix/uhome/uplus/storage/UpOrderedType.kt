package com.galdarix.uhome.uplus.storage

/**
 * 子节点排序方式.
 */
enum class UpOrderedType {
    ASC,  // 升序
    DESC, // 降序
}
