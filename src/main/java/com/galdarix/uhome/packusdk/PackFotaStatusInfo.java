/*
 * Adapts a FOTAStatusInfo to FotaStatusInfoDelegate, passing the upgrade status through and
 * converting the upgrade error into a UsdkErrorDelegate.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.FotaStatusInfoDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;

public class PackFotaStatusInfo implements FotaStatusInfoDelegate {
    public PackFotaStatusInfo(FOTAStatusInfo info) {
        this.info = info;
    }

    private FOTAStatusInfo info;

    @Override
    public int getUpgradeStatus() {
        return info.getUpgradeStatus();
    }

    @Override
    public UsdkErrorDelegate getUpgradeErrorInfo() {
        // The conversion through PackUsdkHelper runs on every call; nothing is cached in this
        // wrapper.
        return PackUsdkHelper.convertErrorToDelegate(info.getUpgradeErrorInfo());
    }
}
