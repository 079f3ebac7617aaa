/*
 * Binds the generic IsConnected check to Nebula H5 events, reading the peripheral to query from
 * the "peripheralUUID" parameter, as NebulaConnectBle does.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.IsConnected;

public class NebulaIsConnected extends IsConnected<H5Event, H5BridgeContext> {

    @Override
    protected String getPeripheralUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "peripheralUUID");
    }

}
