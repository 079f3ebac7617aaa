/*
 * Adapts QueryPermission to the container's event and bridge types: the base action gets the
 * activity given at construction and the permission names from the page's parameters.
 */
package com.galdarix.uhome.nebula.permission.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.action.QueryPermission;

/**
 * Nebula form of QueryPermission: the permission names are the "permissions" array of the event's parameters.
 */
public class NebulaQueryPermission extends QueryPermission<H5Event, H5BridgeContext> {

    private final Activity activity;

    public NebulaQueryPermission(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected String[] getPermissions(H5Event event) {
        // A JSON array such as ["camera","location"] becomes the String array
        // {"camera","location"} through NebulaHelper.
        return NebulaHelper.convertToStringArray(NebulaHelper.optJsonArray(event.getParam(), "permissions"));
    }
}
