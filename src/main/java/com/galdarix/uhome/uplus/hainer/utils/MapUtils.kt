/*
 * Emptiness checks for maps that accept null: null counts as empty, so isNotEmpty is true only for
 * a non-null map with entries.
 */
package com.galdarix.uhome.uplus.hainer.utils

object MapUtils {
    fun isNotEmpty(map: Map<*, *>?): Boolean {
        return !isEmpty(map)
    }

    fun isEmpty(map: Map<*, *>?): Boolean {
        return null == map || map.isEmpty()
    }


}
