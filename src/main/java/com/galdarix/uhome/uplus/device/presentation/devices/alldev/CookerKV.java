/*
 * Attribute keys for the left and right cooktop status.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface CookerKV {
    /**
     * 左灶状态
     */
    String KEY_LEFT_STATUS = "LEFT_COOKTOP";
    /**
     * 右灶状态
     */
    String KEY_RIGHT_STATUS = "RIGHT+CKKOTOP";
}
