/*
 * Binds the generic detach-status-listener action to Nebula H5 events. It picks the listener to
 * remove by the "unid" string in the event parameters, the same key NebulaAttachBleStatusListener
 * reads when attaching.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.DetchBluetoothStatusListener;

public class NebulaDetachBleStatusListener extends DetchBluetoothStatusListener<H5Event, H5BridgeContext> {


    /**
     * @return the value of unid which type is String
     */
    @Override
    protected String getUnid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "unid");
    }
}
