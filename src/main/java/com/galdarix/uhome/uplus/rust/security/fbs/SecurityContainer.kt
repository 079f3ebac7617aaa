/*
 * Union type tags stored in SecurityFlat.containerType; 0 means no container is present.
 */
package com.galdarix.uhome.uplus.rust.security.fbs

/**
 * 返回的数据
 */
class SecurityContainer private constructor() {
    companion object {
        const val NONE: Byte = 0
        const val NoneWrapper: Byte = 1
        const val StrWrapper: Byte = 2
    }
}
