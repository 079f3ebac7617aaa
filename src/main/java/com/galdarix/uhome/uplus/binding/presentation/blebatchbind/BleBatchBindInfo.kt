/*
 * Pairs a discovered device with its mutable bind status and a one-shot animation flag for the
 * batch bind list.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

class BleBatchBindInfo(
        var discoverInfo: DiscoverInfo, var status: BindStatus
) {
    enum class BindStatus {
        WAITING, BINDING, SUCCESS, FAILED
    }

    /**
     * Starts false; BleBatchBindAdapter sets it once the card's result animation starts.
     */
    var flewAway = false

    override fun toString(): String {
        return "BleBatchBindInfo(discoverInfo=${discoverInfo.id}, status=$status, flewAway=$flewAway)"
    }

}
