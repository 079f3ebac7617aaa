/*
 * These helpers parse nullable strings into numbers or a boolean, falling back to the caller's
 * default.
 */
package com.galdarix.uplus.kmm.storage.extension

/**
 * A null receiver hits the elvis branch. Malformed text throws NumberFormatException, which
 * runCatching turns into the default. For example, "42" gives 42, while null, "4.2" or
 * "3000000000" (beyond Int range) give defaultValue.
 */
fun String?.toIntOrDefault(defaultValue: Int): Int {
    return kotlin.runCatching {
        this?.toInt() ?: defaultValue
    }.getOrDefault(defaultValue)
}

fun String?.toLongOrDefault(defaultValue: Long): Long {
    return kotlin.runCatching {
        this?.toLong() ?: defaultValue
    }.getOrDefault(defaultValue)
}

fun String?.toFloatOrDefault(defaultValue: Float): Float {
    return kotlin.runCatching {
        this?.toFloat() ?: defaultValue
    }.getOrDefault(defaultValue)
}

fun String?.toDoubleOrDefault(defaultValue: Double): Double {
    return kotlin.runCatching {
        this?.toDouble() ?: defaultValue
    }.getOrDefault(defaultValue)
}

/**
 * parseBoolean accepts null and never throws. Null or any text other than a case-insensitive
 * "true" yields false.
 */
fun String?.toBooleanOrDefault(defaultValue: Boolean): Boolean {
    return kotlin.runCatching {
        java.lang.Boolean.parseBoolean(this)
    }.getOrDefault(defaultValue)
}
