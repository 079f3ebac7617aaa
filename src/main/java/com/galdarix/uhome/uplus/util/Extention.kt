/*
 * Converts a nullable Boolean to a plain Boolean, with null read as false.
 */
package com.galdarix.uhome.uplus.util

fun Boolean?.opt(): Boolean {
    return if (this == null) {
        false
    } else {
        this
    }
}
