/*
 * Rejects soft AP devices that lack a hotspot name, and lets devices of any other config type
 * pass.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.filter

import com.galdarix.uhome.uplus.updiscoverdevice.model.ConfigType
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

internal class HotSpotNameFilter : IFilter<ConfigurableDevice> {

    override fun filter(t: ConfigurableDevice): Boolean {
        val deviceDesc: ConfigType = ConfigType.SOFT_AP
        // For example, a mask other than SOFT_AP short-circuits to true before the name is read.
        return t.configType != deviceDesc.mask || t.hotSpotName != null
    }
}
