/*
 * Read access to a firmware upgrade status, its error text and its error code.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public interface UpDeviceFotaStatusInfo {

    int upgradeStatus();

    String upgradeErrInfo();

    int upgradeErrCode();
}
