/*
 * Adds calls that wait for room or for an element, plus a free-room query, to the plain queue
 * contract.
 */
package com.galdarix.uplus.kmm.kuclib.queue

interface BlockingQueue<E>: Queue<E>{
    override fun add(element: E): Boolean
    override fun offer(element: E): Boolean
    fun put(e:E)
    fun offer(e:E,timeout:Long)
    fun take():E
    fun poll(timeout:Long):E?
    fun remainingCapacity():Int

}
