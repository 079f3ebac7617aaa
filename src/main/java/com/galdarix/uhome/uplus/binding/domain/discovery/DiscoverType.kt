/*
 * Names four kinds of change: add, remove, update and clear.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

enum class DiscoverType {
    ADD,
    REMOVE,
    UPDATE,
    CLEAR
}
