/*
 * Adapts OpenSystemPermission to the container's event and bridge types, taking the permission
 * name from the page's parameters and returning the activity given at construction.
 */
package com.galdarix.uhome.nebula.permission.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.action.OpenSystemPermission;

/**
 * Nebula form of OpenSystemPermission: the permission name is the "permission" of the event's parameters.
 */
public class NebulaOpenSystemPermission extends OpenSystemPermission<H5Event, H5BridgeContext> {

    private final Activity activity;

    public NebulaOpenSystemPermission(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    protected String getPermission(H5Event event) {
        // The other permission actions read a "permissions" array; this one reads a single name.
        return NebulaHelper.optString(event.getParam(), "permission");
    }
}
