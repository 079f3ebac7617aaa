/*
 * Holds two nullable lists: model-level entries and real device entries.
 */
package com.galdarix.uhome.uplus.binding.domain.model

class MainDeviceGroupInfo {
    var modelDeviceList: List<MainDeviceModelInfo>? = null
    var realDeviceList: List<MainDeviceRealInfo>? = null
}
