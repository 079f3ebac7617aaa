/*
 * Logs the start of SmartLink configuration, then returns the ConfigBySmartLink observable for the
 * given timeout, which emits the configured UpLegacyDevice.
 */
package com.galdarix.uhome.uplus.binding.domain.unit;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigBySmartLink;

import io.reactivex.Observable;

public class SmartLinkUnit {

    public Observable<UpLegacyDevice> config(int timeout) {
        Log.logger().info("BindingDevice.SmartLink start");
        return new ConfigBySmartLink().executeUseCase(timeout);
    }
}
