package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.ReadValueForDescriptor;

/**
 * Reads the four identifiers for a descriptor read from the event parameters. Each key is read on
 * its own, so a missing key goes to the base class as whatever NebulaHelper.optString returns.
 */
public class GetPeripheralValueByDescriptor extends ReadValueForDescriptor<H5Event, H5BridgeContext> {

    /**
     * @return the value of peripheralUUID which type is String
     */
    @Override
    protected String getPeripheralUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "peripheralUUID");
    }

    /**
     * @return the value of serviceUUID which type is String
     */
    @Override
    protected String getServiceUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "serviceUUID");
    }

    /**
     * @return the value of characteristicUUID which type is String
     */
    @Override
    protected String getCharacteristicUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "characteristicUUID");
    }

    /**
     * @return the value of descriptorUUID which type is String
     */
    @Override
    protected String getDescriptorUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "descriptorUUID");
    }
}
