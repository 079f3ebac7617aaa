/*
 * A single-method callback taking the action before the name. Being a fun interface, it can be a
 * lambda, and it offers update, delete and append constants.
 */
package com.galdarix.uplus.kmm.storage.interfaces

fun interface OnDataChangeListener {

    fun onDataChanged(action: String, name: String)

    companion object {
        const val UPDATE = "update"
        const val DELETE = "delete"
        const val APPEND = "append"
    }
}
