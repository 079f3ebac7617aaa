package com.galdarix.uhome.uplus.updiscoverdevice.filter

import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

internal class DeviceIdFilter : IFilter<ConfigurableDevice> {

    override fun filter(t: ConfigurableDevice): Boolean {
        // Drops devices whose id is null or the empty string.
        return !t.devId.isNullOrEmpty()
    }
}
