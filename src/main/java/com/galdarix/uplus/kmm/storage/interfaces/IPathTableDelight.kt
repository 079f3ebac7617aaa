/*
 * Declares operations on a store of named path nodes that return Simple_path_tree rows. Writes
 * report success as a Boolean, and grouped work runs through SQLDelight transaction blocks.
 */
package com.galdarix.uplus.kmm.storage.interfaces

import app.cash.sqldelight.TransactionWithReturn
import app.cash.sqldelight.TransactionWithoutReturn
import com.galdarix.uplus.kmm.storage.Simple_path_tree
import com.galdarix.uplus.kmm.storage.node.UpNodeType

interface IPathTableDelight {
    public fun select(name: String): Simple_path_tree?

    public fun selectAll(): List<Simple_path_tree>

    public fun selectChildren(name: String): List<Simple_path_tree>
    
    public fun insert(name: String, type: UpNodeType, value: String?): Boolean
    
    public fun delete(name: String): Boolean
    
    public fun deleteAll(): Boolean
    
    /**
     * update takes only a name and value, so a node's type can be given only at insert.
     */
    public fun update(name: String, value: String?): Boolean

    public fun transaction(block: TransactionWithoutReturn.() -> Unit)

    /**
     * Returns whatever value the block produces.
     */
    public fun <R> transactionWithResult(block: TransactionWithReturn<R>.() -> R): R
}
