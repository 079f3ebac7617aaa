/*
 * Binds the generic DisConnect action to Nebula H5 events. It supplies the peripheral identifier
 * from the "peripheralUUID" parameter, the same key NebulaConnectBle reads to connect.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.DisConnect;

public class NebulaDisConnect extends DisConnect<H5Event, H5BridgeContext> {

    /**
     * @return the value of peripheralUUID which type is String
     */
    @Override
    protected String getPeripheralUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "peripheralUUID");
    }
}
