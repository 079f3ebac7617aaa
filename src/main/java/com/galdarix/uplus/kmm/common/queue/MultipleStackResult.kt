package com.galdarix.uplus.kmm.common.queue

//Result holding a key and its queue.
data class MultipleStackResult<K : Any, V>(val key: K, val value: Queue<V>) {
    /**
     * Alias of value; both names refer to the same queue.
     */
    val stack = value
    //converting to a pair of key and queue
    fun toPair() = key to value
}
