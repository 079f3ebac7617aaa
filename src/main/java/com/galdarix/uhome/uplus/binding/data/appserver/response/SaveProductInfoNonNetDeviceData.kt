/*
 * Holds the product number and model returned after saving non-networked device info; both fields
 * are nullable.
 */
package com.galdarix.uhome.uplus.binding.data.appserver.response

data class SaveProductInfoNonNetDeviceData(
    val prodNo: String? = null,
    val model: String? = null
)
