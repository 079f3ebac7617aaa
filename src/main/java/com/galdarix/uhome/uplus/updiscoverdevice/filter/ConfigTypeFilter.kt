/*
 * Keeps a scanned device only when its numeric config type mask maps to a known ConfigType. When
 * DiscoverManager's configured type list is non-empty, that type must also appear in the list.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.filter

import com.galdarix.uhome.uplus.updiscoverdevice.DiscoverManager
import com.galdarix.uhome.uplus.updiscoverdevice.model.ConfigType
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

internal class ConfigTypeFilter : IFilter<ConfigurableDevice> {

    override fun filter(t: ConfigurableDevice): Boolean {
        val configType: ConfigType? = getConfigTypeByMask(t.configType)
        val configTypeList = DiscoverManager.instance.configTypeList
        // An unknown mask always rejects the device, while a null or empty list accepts every
        // known type.
        return configType?.let {
            configTypeList.isNullOrEmpty() || configTypeList.contains(configType)
        } ?: run {
            false
        }
    }

    /**
     * Scans ConfigType values in declaration order and returns the first whose mask equals the
     * given one, or null when no value carries that mask.
     */
    fun getConfigTypeByMask(mask: Int): ConfigType? {
        val configTypeList = ConfigType.values()
        for (configType in configTypeList) {
            if (mask == configType.mask) {
                return configType
            }
        }
        return null
    }
}
