/*
 * Adapts a uSDKFaultInformation to UsdKFaultInformationDelegate by forwarding the state and state
 * code reads to the wrapped object on each call.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdKFaultInformationDelegate;
import com.galdarix.uhome.usdk.api.uSDKFaultInformation;

public class PackFaultInformation implements UsdKFaultInformationDelegate {
    public PackFaultInformation(uSDKFaultInformation faultInformation) {
        this.faultInformation = faultInformation;
    }

    private uSDKFaultInformation faultInformation;

    @Override
    public int getState() {
        return faultInformation.getState();
    }

    @Override
    public int getStateCode() {
        return faultInformation.getStateCode();
    }
}
