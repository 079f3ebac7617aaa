/*
 * Binds the generic device-list-changed listener attachment to Nebula H5 events by reading the
 * listener's unid from the event's "unid" parameter as a string.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.AttachDeviceListChangedListener;

public class NebulaAttachBleDeviceListChangedListener extends AttachDeviceListChangedListener<H5Event, H5BridgeContext> {

    @Override
    protected String getUnid(H5Event event){
        return NebulaHelper.optString(event.getParam(), "unid");
    }
}
