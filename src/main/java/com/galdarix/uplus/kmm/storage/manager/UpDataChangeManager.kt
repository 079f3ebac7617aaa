/*
 * Keeps listener sets keyed by name for two kinds of change events, memory entries and nodes, and
 * forwards each notification to every listener in the set registered under a name. The maps and
 * the sets come from Concurrent.concurrentHashMap, so each set is a view over a map. Memory
 * notifications use the fixed actions "append", "update" or "delete". Node notifications pass on
 * the caller's action and a changed name that can differ from the listener key.
 */
package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.kuclib.Concurrent
import com.galdarix.uplus.kmm.kuclib.set.newSetFromMap
import com.galdarix.uplus.kmm.storage.interfaces.OnDataChangeListener

object UpDataChangeManager {

    // 内存 Map 监听列表
    private val memoryListeners: MutableMap<String, MutableSet<OnDataChangeListener>> by lazy { newMap() }

    // 节点监听列表
    private val nodeListeners: MutableMap<String, MutableSet<OnDataChangeListener>> by lazy { newMap() }

    fun addMemoryChangedListener(name: String, listener: OnDataChangeListener) {
        // The set is created on the first registration for a name; adding the same listener again
        // leaves one entry.
        memoryListeners.getOrPut(name, { newSet() }).add(listener)
    }

    fun removeMemoryChangedListener(name: String, listener: OnDataChangeListener) {
        val memorySet = memoryListeners[name]
        memorySet?.remove(listener)
        // Drops the key once its set is empty or absent, so hasNodeListener reports false after
        // the last listener leaves.
        if (memorySet.isNullOrEmpty()) {
            memoryListeners.remove(name)
        }
    }

    fun notifyMemoryAppend(name: String) {
        // Does nothing when no listener is registered for the name.
        memoryListeners[name]?.forEach {
            it.onDataChanged("append", name)
        }
    }

    fun notifyMemoryUpdate(name: String) {
        memoryListeners[name]?.forEach {
            it.onDataChanged("update", name)
        }
    }

    fun notifyMemoryDelete(name: String) {
        memoryListeners[name]?.forEach {
            it.onDataChanged("delete", name)
        }
    }

    fun addNodeChangedListener(name: String, listener: OnDataChangeListener) {
        nodeListeners.getOrPut(name, { newSet() }).add(listener)
    }

    fun removeNodeChangedListener(name: String, listener: OnDataChangeListener) {
        val nodeSet = nodeListeners[name]
        nodeSet?.remove(listener)
        if (nodeSet.isNullOrEmpty()) {
            nodeListeners.remove(name)
        }
    }

    fun hasNodeListener(name: String): Boolean {
        // Tests only for the key, which the remove methods delete once the set is empty.
        return nodeListeners.containsKey(name)
    }

    /**
     * 根据事件来通知节点的监听
     */
    fun notifyNodeChangedByAction(listenerName: String, name: String, action: String) {
        // listenerName picks the listeners and name is what they receive, so a listener can learn
        // which other path changed.
        nodeListeners[listenerName]?.forEach {
            it.onDataChanged(action, name)
        }
    }

    /**
     * 清空内部数据
     */
    fun clean() {
        // Drops every registration; later notifications reach no one until listeners are added
        // again.
        nodeListeners.clear()
        memoryListeners.clear()
    }

    private fun <T> newSet(): MutableSet<T> {
        return newSetFromMap(Concurrent.concurrentHashMap())
    }

    private fun <T> newMap(): MutableMap<String, MutableSet<T>> {
        return Concurrent.concurrentHashMap()
    }
}
