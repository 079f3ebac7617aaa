/*
 * Binds the generic ConnectPeripherals action to Nebula H5 events. It returns the Activity given
 * at construction and turns the "peripheralUUIDs" JSON array into a list of strings.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.ConnectPeripherals;

import java.util.ArrayList;
import java.util.List;

public class NebulaConnectPeripherals extends ConnectPeripherals<H5Event, H5BridgeContext> {

    private Activity activity;

    public NebulaConnectPeripherals(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected List<String> getPeripheralUuids(H5Event event) {
        // A fresh list is built on every call, so the result is empty rather than null when the
        // array is missing or has no elements. For example, ["A","B"] yields a two-item list in
        // the same order. Each element is cast to String, so a non-string entry throws
        // ClassCastException.
        List<String> peripheralUuids = new ArrayList<>();
        JSONArray array = NebulaHelper.optJsonArray(event.getParam(), "peripheralUUIDs");
        if (array != null && array.size() > 0) {
            for (Object o : array) {
                peripheralUuids.add((String) o);
            }
        }
        return peripheralUuids;
    }

}
