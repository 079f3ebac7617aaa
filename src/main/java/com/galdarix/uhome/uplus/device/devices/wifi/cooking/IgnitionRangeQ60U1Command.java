/*
 * Names of the left and right status attributes, the off attributes written to turn a burner off,
 * and the alarm name treated as "no alarm".
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

public interface IgnitionRangeQ60U1Command {

    String LEFT_STATUS = "Left";
    String RIGHT_STATUS = "Right";
    /**
     * Written with the value false to turn the matching burner off.
     */
    String LEFT_OFF = "LeftOff";
    String RIGHT_OFF = "RightOff";
    String ALARM_CANCEL = "alarmCancel";
}
