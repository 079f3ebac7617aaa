/*
 * Carries a failure category plus an optional server return code and message, both of which
 * default to null.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

class BindByNonNetDeviceException(
    val error: Error,
    val retCode: String? = null,
    val retInfo: String? = null
) : Exception() {

    enum class Error {
        ERROR_70001, ERROR_70002, ERROR_70003, ERROR
    }
}
