/*
 * Binds the generic bluetooth status listener attachment to Nebula H5 events. The only per-event
 * input it supplies is the "unid" string taken from the event parameters.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.AttachBluetoothStatusListener;

public class NebulaAttachBleStatusListener extends AttachBluetoothStatusListener<H5Event, H5BridgeContext> {

    @Override
    protected String getUnid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "unid");
    }
}
