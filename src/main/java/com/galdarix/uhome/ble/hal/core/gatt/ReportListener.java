/*
 * Declares twelve reporting hooks with no behaviour of their own; each takes one or more label
 * strings, some also a device id or byte payload, and all but reportError and reportWarning end
 * with two long values whose meaning is not fixed here.
 */
package com.galdarix.uhome.ble.hal.core.gatt;

public interface ReportListener {
    void reportSession(String writeCost, long arg0, long arg1);

    void reportError(String subAction, String reason, String deviceId);

    void reportMetric(String subAction, String reason, String deviceId, long arg0, long arg1);

    void reportEvent(String subAction, String reason, String exData, String deviceId, long arg0, long arg1);

    void reportPayload(String subAction, String reason, String string, String deviceId, byte[] payload, long arg0, long arg1);

    void reportData(String subAction, String reason, String deviceId, byte[] payload, long arg0, long arg1);

    /**
     * Here, as in reportSession and reportTotal, the single string is named for a particular
     * action rather than a generic subAction.
     */
    void reportCount(String endWifiConfig, long arg0, long arg1);

    void reportWarning(String subAction, String reason, String deviceId);

    void reportDuration(String subAction, String reason, String deviceId, long arg0, long arg1);

    void reportBytes(String subAction, String reason, String value, byte[] payload, long arg0, long arg1);

    void reportTotal(String actionAppConnectBle, long arg0, long arg1);

    void reportRate(String subAction, String reason, String deviceId, long arg0, long arg1);
}
