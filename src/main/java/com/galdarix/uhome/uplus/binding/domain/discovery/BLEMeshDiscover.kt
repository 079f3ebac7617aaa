/*
 * Accepts a scanned device only when the base SDKDiscover filter and isConfigurable both pass,
 * logging the device id and the verdict.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

class BLEMeshDiscover : SDKDiscover() {
    public override fun filter(t: ConfigurableDevice): Boolean {
        val valid = super.filter(t) && isConfigurable(t)
        Log.logger().debug("BindingDevice BLEMeshDiscover filter={},{}", t.devId, valid)
        return valid
    }
}
