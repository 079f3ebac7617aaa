package com.galdarix.uhome.nebula.permission.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.action.RequestPermission;

/**
 * Nebula form of RequestPermission: the permission names are the "permissions" array of the event's parameters.
 */
public class NebulaRequestPermission extends RequestPermission<H5Event, H5BridgeContext> {

    private final Activity activity;

    public NebulaRequestPermission(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected String[] getPermissions(H5Event event) {
        return NebulaHelper.convertToStringArray(NebulaHelper.optJsonArray(event.getParam(), "permissions"));
    }

    /**
     * Defaults to true: the user is asked at once unless the page passes "immediate": false.
     */
    @Override
    protected boolean isNeedRequestNow(H5Event event) {
        return NebulaHelper.optBoolean(event.getParam(), "immediate", true);
    }
}
