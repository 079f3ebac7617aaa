package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.kuclib.Concurrent
import com.galdarix.uplus.kmm.storage.Simple_path_tree

class UpStorageCache {

    private val cache = Concurrent.concurrentHashMap<String, Simple_path_tree>()

    companion object{
        private const val TAG = "UpStorageCache"
    }

    fun getNodeData(name: String): Simple_path_tree? = cache[name]

    /**
     * Returns null when the parent node itself is not cached, even if its children are. Otherwise
     * every key starting with "name/" matches, at any depth. For name "a", both "a/b" and "a/b/c" are
     * included. Order follows map iteration.
     */
    fun getSubNodes(name: String): List<Simple_path_tree>?{
        if (cache[name] == null){
            return null
        }
        val result = mutableListOf<Simple_path_tree>()
        val prefix = "$name/"
        cache.entries.forEach {
            val key = it.key
            val value = it.value
            if (key.startsWith(prefix)) {
                result.add(value)
            }
        }
        return result
    }

    fun putNodeData(nodeData: Simple_path_tree) {
        // Keyed by spt_name, so a node with the same name replaces the earlier one.
        cache[nodeData.spt_name] = nodeData
    }

    fun delete(name: String){
        cache.remove(name)
    }

    fun clear() = cache.clear()

}
