package com.galdarix.uhome.uplus;

/**
 * Gets the text a scan decoded; null when a picture held no code.
 */
public interface ScanResultInterface {

    void decode(String result);
}
