/*
 * Narrows SDK discovery to devices that the parent filter accepts and that are not already bound.
 * Bound devices are rejected and reported through gioNoShowBecauseOfBound.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

class BLEAdvDiscover : SDKDiscover() {
    override fun filter(t: ConfigurableDevice): Boolean {
        val enable = super.filter(t) && !isBind(t)
        Log.logger().debug("BindingDevice BLEAdvDiscover filter={},{}", t.devId, enable)
        if (isBind(t)){
            gioNoShowBecauseOfBound(t)
        }
        return enable
    }
}
