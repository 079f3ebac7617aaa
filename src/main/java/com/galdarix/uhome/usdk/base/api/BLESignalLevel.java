/*
 * Classifies an RSSI reading into one of five levels. The level bands start as zero and are filled
 * in at runtime by amendBLESignalLevel, matched by level number. Because the bands are mutable
 * enum state, every caller in the process shares them.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.common.logger.uSDKLogger;

public enum BLESignalLevel {

    /**
     * 极好
     */
    excellent(5),
    /**
     * 较好
     */
    good(4),
    /**
     * 中等
     */
    average(3),
    /**
     * 较差
     */
    poor(2),
    /**
     * 极差
     */
    veryPoor(1),
    ;

    private final int signalLevel;
    private int rssiMin;
    private int rssiMax;

    BLESignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public final int getRssiMax() {
        return rssiMax;
    }

    public final int getRssiMin() {
        return rssiMin;
    }

    public final int getSignalLevel() {
        return signalLevel;
    }
    
    public static void amendBLESignalLevel(int rssiMax, int rssiMin, int signalLevel) {

        BLESignalLevel bleSignalLevel = null;

        for (BLESignalLevel bsl: values()) {
            if (bsl.signalLevel == signalLevel) {
                bleSignalLevel = bsl;
                break;
            }
        }

        if (bleSignalLevel == null) {

            uSDKLogger.w("BLESignalLevel: amend not found by level = %d", signalLevel);

        } else {

            // Bands are half-open, [rssiMin, rssiMax), as toString prints them and as the check in
            // of applies them.
            bleSignalLevel.rssiMin = rssiMin;
            bleSignalLevel.rssiMax = rssiMax;

            uSDKLogger.d("BLESignalLevel: %s", bleSignalLevel);
        }
    }

    public static BLESignalLevel of(final int rssi) {

        // Readings below -100 are always veryPoor, without consulting the bands.
        if (rssi < -100) {

            return veryPoor;

        } else {

            BLESignalLevel signalLevel = null;

            // Before any amendment every band is [0, 0) and matches nothing, so, for example, rssi
            // -60 falls through to good. Bands are checked from excellent downward, so overlapping
            // bands resolve to the higher level.
            for (BLESignalLevel level: values()) {

                if (rssi >= level.rssiMin && rssi < level.rssiMax) {
                    signalLevel = level;
                    break;
                }
            }

            if (signalLevel != null) {
                return signalLevel;
            }
            uSDKLogger.d("BLESignalLevel: rssi = %d to BLESignalLevel use default good!", rssi);
            return good;
        }
    }

    @Override
    public final String toString() {
        return name() + ":[" + this.rssiMin + ", " + this.rssiMax + ")" + ": " + this.signalLevel;
    }
}
