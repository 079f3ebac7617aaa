/*
 * Names network-configuration transport kinds; constants carry no separate value string.
 */
package com.galdarix.uhome.uplus.binding.domain.model

enum class NetForGio {
    BLE,
    PURE_BLE,
    SOFT_AP,
    NEW_DIRECT_LINK,
    BLE_MESH,
    BLE_ADV
}
