package com.galdarix.uplus.kmm.storage.node

/**
 * Declaration order sets the enum ordinal: ASC is 0, DESC is 1.
 */
enum class UpOrderedType {
    ASC,  // 升序
    DESC,  // 降序
}
