/*
 * Adapts the generic bluetooth InitManager to Nebula H5 events by supplying the Activity passed at
 * construction and a "single" flag read from each event's parameters.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.InitManager;

public class BlueToothInitManager extends InitManager<H5Event, H5BridgeContext> {

    private Activity activity;

    public BlueToothInitManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected boolean isSingle(H5Event event) {
        // Reads the "single" parameter through NebulaHelper.optBoolean, passing false as the
        // fallback argument.
        return NebulaHelper.optBoolean(event.getParam(), "single", false);
    }
}
