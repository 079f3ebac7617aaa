package com.galdarix.uhome.uplus.updiscoverdevice.delegate

/**
 * Both values are non-null, so implementations must always supply a string.
 */
interface AppUtilsDelegate {

    /**
     * Get app id.
     */
    val appId: String

    /**
     * Get app key.
     */
    val appKey: String

}
