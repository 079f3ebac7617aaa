/*
 * FlatBuffers reader for a table with no fields, used as the empty variant of the
 * SecurityContainer union. getRootAsNoneWrapper reads the little-endian root offset at the
 * buffer's position and points the table there. startNoneWrapper and endNoneWrapper build such a
 * table with zero fields.
 */
package com.galdarix.uhome.uplus.rust.security.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 不包含数据的返回容器
 */
class NoneWrapper : Table() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    fun __assign(_i: Int, _bb: ByteBuffer): NoneWrapper {
        __init(_i, _bb)
        return this
    }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_24_3_25()
        fun getRootAsNoneWrapper(_bb: ByteBuffer): NoneWrapper = getRootAsNoneWrapper(_bb, NoneWrapper())
        fun getRootAsNoneWrapper(_bb: ByteBuffer, obj: NoneWrapper): NoneWrapper {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb))
        }
        fun startNoneWrapper(builder: FlatBufferBuilder) = builder.startTable(0)
        fun endNoneWrapper(builder: FlatBufferBuilder) = builder.endTable()
    }
}
