/*
 * Wraps a uSDKOTAStatusInfo for the OTA status delegate. Progress passes through unchanged, and
 * the library's status is narrowed to the two values mapped below.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.control.local.api.uSDKOTAStatus;
import com.galdarix.uhome.control.local.api.uSDKOTAStatusInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceOtaStatus;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkOtaStatusInfoDelegate;

public class PackUsdkOtaStatusInfo implements UsdkOtaStatusInfoDelegate{

    private uSDKOTAStatusInfo info;

    public PackUsdkOtaStatusInfo(uSDKOTAStatusInfo info) {
        this.info = info;
    }


    @Override
    public float getUpgradeProgress(){
        return info.getUpgradeProgress();
    }

    @Override
    public UpDeviceOtaStatus getUpgradeStatus(){
        UpDeviceOtaStatus upDeviceOtaStatus;
        // Only sendUpgradePackage and moduleRestart are mapped, each to the same-named
        // UpDeviceOtaStatus. Any other status, including null, yields null plus an info log line,
        // so callers must treat null as nothing to handle.
        uSDKOTAStatus upgradeStatus = info.getUpgradeStatus();
        if(upgradeStatus == uSDKOTAStatus.sendUpgradePackage){
            upDeviceOtaStatus = UpDeviceOtaStatus.sendUpgradePackage;
        } else if(upgradeStatus == uSDKOTAStatus.moduleRestart){
            upDeviceOtaStatus = UpDeviceOtaStatus.moduleRestart;
        } else {
            upDeviceOtaStatus = null;
            WifiDeviceToolkitLog.logger().info("小循环升级 状态 ：不是sendUpgradePackage或moduleRestart 无需处理 upDeviceOtaStatus = null ");
        }
        return upDeviceOtaStatus;
    }
}
