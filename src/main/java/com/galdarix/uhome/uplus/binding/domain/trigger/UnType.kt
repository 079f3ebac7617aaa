/*
 * Maps a type string to a constant by exact, case-sensitive match; any unknown string, such as
 * "Original", yields DEVICE.
 */
package com.galdarix.uhome.uplus.binding.domain.trigger

enum class UnType(private val type: String) {
    ORIGINAL("original"),
    DEVICE("device");

    companion object {
        fun getUnType(type: String): UnType {
            values().forEach {
                if (it.type == type) {
                    return it
                }
            }
            return DEVICE
        }
    }

}
