/*
 * Binds the generic ConnectBle action to Nebula H5 events. It returns the Activity given at
 * construction and reads the target peripheral's identifier from the "peripheralUUID" parameter.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.ConnectBle;

public class NebulaConnectBle extends ConnectBle<H5Event, H5BridgeContext> {

    /**
     * Set once by the constructor and returned unchanged by getActivity; a null Activity is not
     * checked here.
     */
    private Activity activity;

    public NebulaConnectBle(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected String getPeripheralUuid(H5Event event) {
        return NebulaHelper.optString(event.getParam(), "peripheralUUID");
    }

}
