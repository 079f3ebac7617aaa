/*
 * Single-method callback that receives a ByteBuffer from the native consumer and async calls.
 */
package com.galdarix.uhome.uplus.rust.channels

import java.nio.ByteBuffer

fun interface RustChannelListener {
    fun accept(buffer: ByteBuffer)
}
