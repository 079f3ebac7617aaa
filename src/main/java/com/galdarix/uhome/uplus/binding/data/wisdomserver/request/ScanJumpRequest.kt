/*
 * Wraps a scanned URL so it can be sent as a request.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

data class ScanJumpRequest(var scanUrl: String?)
