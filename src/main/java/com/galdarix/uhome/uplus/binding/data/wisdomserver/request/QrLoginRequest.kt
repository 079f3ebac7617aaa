/*
 * Mutable request holding a nullable uuidToken for QR-code login.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

class QrLoginRequest {
    var uuidToken: String? = null
}
