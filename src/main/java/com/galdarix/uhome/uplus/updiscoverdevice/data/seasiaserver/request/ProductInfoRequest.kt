/*
 * Carries a single product number, prodNo, as the request payload.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.request

data class ProductInfoRequest(
    val prodNo: String
)
