/*
 * Reports an OTA upgrade's status together with its progress as a float.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

import com.galdarix.uhome.updevice.entity.UpDeviceOtaStatus;

public interface UsdkOtaStatusInfoDelegate {

    UpDeviceOtaStatus getUpgradeStatus();

    float getUpgradeProgress();
}
