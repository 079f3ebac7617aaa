/*
 * Accepts a scanned device when the base filter passes and it is either not bound or not
 * configured; every bound device also triggers gioNoShowBecauseOfBound.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

class BLEPureDiscover : SDKDiscover() {
    public override fun filter(t: ConfigurableDevice): Boolean {
        val valid = super.filter(t) && (!isBind(t) || !isConfigured(t))
        Log.logger().debug("BindingDevice BLEPureDiscover filter={},{}", t.devId, valid)
        if (isBind(t)) {
            gioNoShowBecauseOfBound(t)
        }
        return valid
    }
}
