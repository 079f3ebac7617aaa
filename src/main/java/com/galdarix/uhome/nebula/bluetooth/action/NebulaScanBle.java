package com.galdarix.uhome.nebula.bluetooth.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.ScanBle;

import java.util.List;

/**
 * Binds ScanBle to the H5 types: "clean" (false when absent) and the "serviceUUIDs" filter
 * (null when absent, which scans for every peripheral).
 */
public class NebulaScanBle extends ScanBle<H5Event, H5BridgeContext> {

    private Activity activity;

    public NebulaScanBle(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected boolean isClean(H5Event event) {
        return NebulaHelper.optBoolean(event.getParam(), "clean", false);
    }

    @Override
    protected List<String> getServiceUuids(H5Event event) {
        return NebulaHelper.convertToList(NebulaHelper.optJsonArray(event.getParam(), "serviceUUIDs"));
    }
}
