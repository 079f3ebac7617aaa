/*
 * Callback pair for starting a search with native handles and stopping it.
 */
package com.galdarix.uhome.ble.hal.scan2;

public interface SearchListener {

    void onSearch(long respFunc, long ctx);

    void onStop();
}
