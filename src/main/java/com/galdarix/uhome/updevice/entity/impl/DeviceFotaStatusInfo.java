/*
 * Reports the state of a fota upgrade as a status number, an error message and an error code. All
 * three are fixed at construction and exposed read-only, and the class gives no particular number
 * a meaning.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo;

public class DeviceFotaStatusInfo implements UpDeviceFotaStatusInfo {

    private int upgradeStatus;//升级状态
    private String upgradeErrInfo;//升级状态错误信息
    private int upgradeErrCode;//升级错误码

    /**
     * The message sits between the two ints, so swapping status and error code still compiles.
     */
    public DeviceFotaStatusInfo(int upgradeStatus, String upgradeErrInfo, int upgradeErrCode) {
        this.upgradeStatus = upgradeStatus;
        this.upgradeErrInfo = upgradeErrInfo;
        this.upgradeErrCode = upgradeErrCode;
    }

    @Override
    public int upgradeStatus() {
        return upgradeStatus;
    }

    @Override
    public String upgradeErrInfo() {
        return upgradeErrInfo;
    }

    @Override
    public int upgradeErrCode() {
        return upgradeErrCode;
    }
}
