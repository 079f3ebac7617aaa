/*
 * Narrows the SDK discoverer's filter so that devices already bound are rejected.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

open class NewDirectLinkDiscover : SDKDiscover() {

    /**
     * isBind is evaluated again outside the short-circuit, so a bound device is reported through
     * gioNoShowBecauseOfBound even when the base filter already rejected it.
     */
    override fun filter(discoverInfo: ConfigurableDevice): Boolean {
        val filter = super.filter(discoverInfo) && !isBind(discoverInfo)
        Log.logger().debug("BindingDevice NewDirectLinkDiscover filter={},{}", discoverInfo.devId, filter)
        if (isBind(discoverInfo)) {
            gioNoShowBecauseOfBound(discoverInfo)
        }
        return filter
    }

}
