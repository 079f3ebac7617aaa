/*
 * FlatBuffers table holding one optional string, the variant that SecurityFlat's container carries
 * when a call returns text. A reader is either rooted with getRootAsStrWrapper or filled in place
 * by SecurityFlat.container through __assign. createStrWrapper expects a string offset already
 * written to the builder.
 */
package com.galdarix.uhome.uplus.rust.security.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 包含字符串的返回容器
 */
class StrWrapper : Table() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    fun __assign(_i: Int, _bb: ByteBuffer): StrWrapper {
        __init(_i, _bb)
        return this
    }

    /**
     * The string is decoded from the buffer on each read. An absent field gives null, which
     * RustSecurity passes through as its result.
     */
    val value: String?
        get() {
            val o = __offset(4)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val valueAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(4, 1)

    fun valueInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_24_3_25()
        fun getRootAsStrWrapper(_bb: ByteBuffer): StrWrapper = getRootAsStrWrapper(_bb, StrWrapper())
        // The four bytes at the position hold the root table's offset relative to that position.
        // For example, position 0 and a stored value of 12 put the table at byte 12.
        fun getRootAsStrWrapper(_bb: ByteBuffer, obj: StrWrapper): StrWrapper {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb))
        }
        fun createStrWrapper(builder: FlatBufferBuilder, valueOffset: Int): Int {
            builder.startTable(1)
            addValue(builder, valueOffset)
            return endStrWrapper(builder)
        }
        fun startStrWrapper(builder: FlatBufferBuilder) = builder.startTable(1)
        fun addValue(builder: FlatBufferBuilder, value: Int) = builder.addOffset(0, value, 0)
        fun endStrWrapper(builder: FlatBufferBuilder): Int {
            val o = builder.endTable()
            return o
        }
    }
}
