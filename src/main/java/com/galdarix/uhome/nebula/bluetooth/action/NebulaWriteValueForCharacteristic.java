package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.WriteValueForCharacteristic;

/**
 * Needs five keys. The three identifiers match the read adapters, and "value" and "writeType" are
 * specific to writing.
 */
public class NebulaWriteValueForCharacteristic extends WriteValueForCharacteristic<H5Event, H5BridgeContext> {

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
     * @return the value of value which type is String
     */
    @Override
    protected String getValue(H5Event event) {
        // Forwarded as the raw string from the page. No decoding or length check happens in this
        // adapter.
        return NebulaHelper.optString(event.getParam(), "value");
    }

    /**
     * @return the value of writeType which type is String
     */
    @Override
    protected String getWriteType(H5Event event) {
        // Passed through as text and not checked here against any set of write types.
        return NebulaHelper.optString(event.getParam(), "writeType");
    }
}
