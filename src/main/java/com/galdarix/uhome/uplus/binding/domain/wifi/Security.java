/*
 * Kinds of network security; APConnector sets up WEP and WPA and configures every other kind as an
 * open network.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

public enum Security {
    NONE, WEP, WPA, EAP, WPA3, ERROR
}
