/*
 * Thin facade that forwards every call unchanged to the native entry points in RustFlat. Each call
 * passes a library name, a string parameter map and, where given, a listener that receives result
 * buffers.
 */
package com.galdarix.uhome.uplus.rust.channels

import java.nio.ByteBuffer

object RustChannel {

    @Throws(Exception::class)
    fun manageRustListener(lib: String, params: Map<String, String>, rustChannelListener: RustChannelListener) {
        RustFlat.flatCrossPlatformConsumer(lib, params, rustChannelListener)
    }

    @Throws(Exception::class)
    fun manageRustDataListener(lib: String, params: Map<String, String>,
                               rustChannelListener: RustChannelListener): ByteBuffer? {
        return RustFlat.flatCrossPlatformConsumerData(lib, params, rustChannelListener)
    }

    @Throws(Exception::class)
    fun getRustBuffer(lib: String, params: Map<String, String>): ByteBuffer? {
        return RustFlat.flatCrossPlatform(lib, params)
    }

    fun getRustBufferAsync(lib: String, params: Map<String, String>,
                           rustChannelListener: RustChannelListener) {
        RustFlat.flatCrossPlatformAsync(lib, params, rustChannelListener)
    }

    /**
     * Hands a buffer returned by the native side back to dropBuffer. RustSecurity calls this after
     * every read, even when the buffer is null.
     */
    fun releaseBuffer(buffer: ByteBuffer?) {
        RustFlat.dropBuffer(buffer)
    }


}
