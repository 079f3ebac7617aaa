/*
 * Declares the JNI entry points behind RustChannel. Their bodies live in a native library that
 * must be loaded before any call, otherwise the JVM throws UnsatisfiedLinkError. Unlike
 * RustChannel, parameters and listeners here are nullable.
 */
package com.galdarix.uhome.uplus.rust.channels

import java.nio.ByteBuffer

object RustFlat {

    external fun flatCrossPlatform(
        lib: String,
        params: Map<String, String>?
    ): ByteBuffer?

    external fun flatCrossPlatformConsumer(
        lib: String,
        params: Map<String, String>?,
        rustChannelListener: RustChannelListener?
    )

    external fun flatCrossPlatformConsumerData(
        lib: String,
        params: Map<String, String>?,
        rustChannelListener: RustChannelListener?
    ): ByteBuffer?

    external fun flatCrossPlatformAsync(
        lib: String,
        params: Map<String, String>?,
        rustChannelListener: RustChannelListener?
    ): ByteBuffer?

    external fun dropBuffer(byteBuffer: ByteBuffer?)
}
