package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.SetNotify;

/**
 * These getters are public, unlike the protected getters in the other adapters. The key names
 * match NebulaSetSimpleNotify.
 */
public class NebulaSetNotify extends SetNotify<H5Event, H5BridgeContext> {

    /**
     * @return the value of peripheralUUID which type is String
     */
    @Override
    public String getPeripheralUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "peripheralUUID");
    }

    /**
     * @return the value of serviceUUID which type is String
     */
    @Override
    public String getServiceUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "serviceUUID");
    }

    /**
     * @return the value of characteristicUUID which type is String
     */
    @Override
    public String getCharacteristicUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "characteristicUUID");
    }
}
