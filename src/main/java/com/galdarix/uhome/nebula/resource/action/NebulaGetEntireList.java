/*
 * Feeds GetEntireList the resource type, read from the type field of the parameter object carried
 * by the H5 event.
 */
package com.galdarix.uhome.nebula.resource.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.resource.action.GetEntireList;

public class NebulaGetEntireList extends GetEntireList<H5Event, H5Event> {
    @Override
    protected String getType(H5Event param) {
        return param.getParam().getString("type");
    }
}
