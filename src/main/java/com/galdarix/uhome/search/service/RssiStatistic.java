/*
 * Contract for collecting per-device RSSI samples, averaging them, reporting signal-level changes
 * to a listener, and answering whether a device counts as discovered by BLE or QC signal strength.
 */
package com.galdarix.uhome.search.service;

import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public interface RssiStatistic {

    void start();

    void setListener(SignalLevelListener listener);

    void refresh(String tmpId);

    void addRssi(String tmpDevId, int rssiValue);

    void stop();

    boolean isBleDiscovered(String tmpDevId);
    boolean isQcDiscovered(String tmpDevId);

    interface SignalLevelListener {
        void onSignalLevelChange(UHomeDeviceInfo deviceInfo);
    }
}
