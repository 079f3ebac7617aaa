/*
 * Reports device binding, with the bound HCDevice on success or an HCResult on failure.
 */
package com.galdarix.uhome.cam.interfaces;

import com.galdarix.uhome.cam.model.HCDevice;
import com.galdarix.uhome.cam.model.HCResult;

public interface IHCBindDeviceCallback {

    void onSuccess(HCDevice hcDevice);

    void onFailure(HCResult result);
}
