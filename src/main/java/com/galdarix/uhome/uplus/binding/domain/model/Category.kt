/*
 * Enumerates the supported binding categories, each tied to a wire string, with a lookup from that
 * string back to its constant.
 */
package com.galdarix.uhome.uplus.binding.domain.model

import kotlin.jvm.JvmStatic

//目前支持的配网
//wifi 普通配网
//bluetooth 蓝牙配网
//nonintel 非智能设备配网
enum class Category(val value: String) {
    WIFI("wifi"),
    BLUETOOTH("bluetooth"),
    NON_NET("nonintel");

    companion object {
        @JvmStatic
        fun getCategoryByValue(value: String?): Category? {
            for (category in Category.values()) {
                // Exact, case-sensitive match; null or unknown input returns null.
                if (category.value == value) {
                    return category
                }
            }
            return null
        }
    }
}
