/*
 * Pairs a changed node's name with an action string.
 */
package com.galdarix.uplus.kmm.storage.interfaces

data class NotifyData(
    val name: String,
    val action: String,
)
