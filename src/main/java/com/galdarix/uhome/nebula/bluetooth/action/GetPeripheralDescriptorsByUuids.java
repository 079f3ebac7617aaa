package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.DiscoverDescriptorsForCharacteristic;

/**
 * Adapts descriptor discovery to H5 events. The page must send peripheralUUID, serviceUUID and
 * characteristicUUID under exactly these keys, because each getter reads one of them.
 */
public class GetPeripheralDescriptorsByUuids extends DiscoverDescriptorsForCharacteristic<H5Event, H5BridgeContext> {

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
}
