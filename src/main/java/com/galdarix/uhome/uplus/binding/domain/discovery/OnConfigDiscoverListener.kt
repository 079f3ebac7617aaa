/*
 * Receives notice when SDK-discovered devices are added, removed by discover id, or updated.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

interface OnConfigDiscoverListener {
    fun onSDKDeviceAdd(sdkDiscoverInfo: SDKDiscoverInfo)
    fun onSDKDeviceRemove(discoverId: String)
    fun onSDKDeviceUpdate(sdkDiscoverInfo: SDKDiscoverInfo)
}
