/*
 * Reads and builds the root table that native calls return: a union tag, a union container, an int
 * code and an optional error string. Each accessor looks up its field's vtable slot through
 * __offset and falls back to a default (0 or null) when the field is absent. createSecurityFlat
 * adds the 4-byte fields before the 1-byte type tag, which keeps alignment padding small.
 */
package com.galdarix.uhome.uplus.rust.security.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Native 返回的数据
 */
class SecurityFlat : Table() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    fun __assign(_i: Int, _bb: ByteBuffer): SecurityFlat {
        __init(_i, _bb)
        return this
    }

    /**
     * Slot 4 is the first field. An absent tag reads as 0, which matches SecurityContainer.NONE.
     */
    val containerType: UByte
        get() {
            val o = __offset(4)
            return if (o != 0) bb.get(o + bb_pos).toUByte() else 0u
        }

    /**
     * The caller picks obj's class; nothing here compares it with containerType.
     */
    fun container(obj: Table): Table? {
        val o = __offset(6)
        return if (o != 0) __union(obj, o + bb_pos) else null
    }
    /**
     * An absent code reads as 0, the same value RustSecurity treats as success.
     */
    val code: Int
        get() {
            val o = __offset(8)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val error: String?
        get() {
            val o = __offset(10)
            return if (o != 0) __string(o + bb_pos) else null
        }
    /**
     * Raw UTF-8 bytes of error, from slot 10 with element size 1.
     */
    val errorAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(10, 1)

    fun errorInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 10, 1)

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_24_3_25()
        fun getRootAsSecurityFlat(_bb: ByteBuffer): SecurityFlat {
            return getRootAsSecurityFlat(_bb, SecurityFlat())
        }

        fun getRootAsSecurityFlat(_bb: ByteBuffer, obj: SecurityFlat) : SecurityFlat {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb))
        }

        // Offsets for container and error must be created before startTable, since FlatBuffers
        // cannot build nested objects inside an open table.
        fun createSecurityFlat(
            builder: FlatBufferBuilder,
            containerType: UByte,
            containerOffset: Int,
            code: Int,
            errorOffset: Int
        ): Int {
            builder.startTable(4)
            addError(builder, errorOffset)
            addCode(builder, code)
            addContainer(builder, containerOffset)
            addContainerType(builder, containerType)
            return endSecurityFlat(builder)
        }

        fun startSecurityFlat(builder: FlatBufferBuilder) = builder.startTable(4)
        // Because the default is 0, a zero tag is not written at all unless the builder forces
        // defaults.
        fun addContainerType(builder: FlatBufferBuilder, containerType: UByte) = builder.addByte(0, containerType.toByte(), 0)
        fun addContainer(builder: FlatBufferBuilder, container: Int) = builder.addOffset(1, container, 0)
        fun addCode(builder: FlatBufferBuilder, code: Int) = builder.addInt(2, code, 0)
        fun addError(builder: FlatBufferBuilder, error: Int) = builder.addOffset(3, error, 0)
        fun endSecurityFlat(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }

        fun finishSecurityFlatBuffer(builder: FlatBufferBuilder, offset: Int) = builder.finish(offset)
        fun finishSizePrefixedSecurityFlatBuffer(builder: FlatBufferBuilder, offset: Int) =
            builder.finishSizePrefixed(offset)
    }
}
