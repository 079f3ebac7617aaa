/*
 * Contract for firmware upgrade status, error code and error text.
 */
package com.galdarix.uhome.updevice.entity;

public interface UpDeviceFotaStatusInfo {
    int upgradeStatus();
    int upgradeErrCode();
    String upgradeErrInfo();
}
