/*
 * Fixes GetAllSimpleNotifyData's type parameters to Nebula H5 events and bridge contexts, with no
 * overrides added.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.GetAllSimpleNotifyData;

public class NebulaGetAllSimpleNotifyData extends GetAllSimpleNotifyData<H5Event, H5BridgeContext> {

}
