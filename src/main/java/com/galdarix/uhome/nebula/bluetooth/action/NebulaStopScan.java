/*
 * Fixes StopScan's type parameters to Nebula H5 events and bridge contexts, with an empty body.
 */
package com.galdarix.uhome.nebula.bluetooth.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.bluetooth.action.StopScan;

public class NebulaStopScan extends StopScan<H5Event, H5BridgeContext> {
}
