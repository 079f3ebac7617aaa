/*
 * Decides whether a discovered device matches a search request by checking five criteria
 * independently: device id, hotspot name, hotspot prefix, product code and config type. The result
 * is true only when all of them pass, so a search info with every field null matches any device.
 * Both inputs and each match outcome are logged at debug level when a logger is present.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.filter

import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverSearchInfo
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log

internal class DiscoverSearchFilter {

    fun filter(discoverSearchInfo: DiscoverSearchInfo, discoverDevInfo: DiscoverDevInfo): Boolean {
        Log.logger()?.debug(
            "UPDiscoverDevice DiscoverSearchFilter DiscoverSearchInfo={}, discoverDevInfo = {}",
            discoverSearchInfo,
            discoverDevInfo
        )
        // A criterion that is not set in the search info matches any device
        val matchId = discoverSearchInfo.getDeviceId()
            ?.equals(discoverDevInfo.getDeviceId(), true) ?: true
        // Unlike the id, which ignores case (search "AB" matches device "ab"), the remaining
        // criteria compare with == and do no case folding.
        val matchHotName =
            discoverSearchInfo.getHotSpotName()?.let { it == discoverDevInfo.getHotSpotName() } ?: true
        val matchHotSpotPrefix =
            discoverSearchInfo.getHotSpotPrefix()?.let { it == discoverDevInfo.getHotSpotPrefix() } ?: true
        val matchProductCode =
            discoverSearchInfo.getProductCode()?.let { it == discoverDevInfo.getProductCode() } ?: true
        val matchConfigType =
            discoverSearchInfo.getConfigType()?.let { it == discoverDevInfo.getConfigType() } ?: true
        Log.logger()?.debug(
            "UPDiscoverDevice DiscoverSearchFilter matchId={}, matchHotName={}, matchHotSpotPrefix={}, matchProductCode={},matchConfigType={}",
            matchId,
            matchHotName,
            matchHotSpotPrefix,
            matchProductCode,
            matchConfigType
        )

        return matchId && matchHotName && matchHotSpotPrefix
                && matchProductCode && matchConfigType
    }
}
