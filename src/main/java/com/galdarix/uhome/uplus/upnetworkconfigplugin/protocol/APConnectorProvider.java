/*
 * Contract for joining a Wi-Fi access point as a boolean Observable and for deleting its saved
 * configuration.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import io.reactivex.Observable;

public interface APConnectorProvider {

    Observable<Boolean> connect(int timeout);

    Observable<Boolean> connect();

    void removeWifiConfiguration();
}
