/*
 * The band of a scanned network; APScanner leaves out G50 entries.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

public enum Frequency {
    NONE, G24, G50
}
