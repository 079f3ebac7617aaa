/*
 * Keeps a scanned device only when its config status is set, and drops any whose status is null.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.filter

import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

internal class ConfigStatusFilter : IFilter<ConfigurableDevice> {

    override fun filter(t: ConfigurableDevice): Boolean {
        return t.configStatus != null
    }
}
