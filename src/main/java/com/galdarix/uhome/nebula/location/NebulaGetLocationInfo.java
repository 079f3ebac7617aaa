/*
 * Location action for Nebula H5 pages: it supplies the GPS settings proxy injected through the
 * setter, and reads whether to request immediately from the event's "immediate" param.
 */
package com.galdarix.uhome.nebula.location;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.location.UpGpsSettingsProxy;
import com.galdarix.uhome.uplus.plugins.location.action.GetLocationInfo;

public class NebulaGetLocationInfo extends GetLocationInfo<H5Event, H5BridgeContext> {
    private UpGpsSettingsProxy upGpsSettingsProxy;

    public void setUpGpsSettingsProxy(UpGpsSettingsProxy upGpsSettingsProxy) {
        this.upGpsSettingsProxy = upGpsSettingsProxy;
    }

    @Override
    protected UpGpsSettingsProxy getUpGpsSettingsProxy() {
        // Returns null until setUpGpsSettingsProxy has been called.
        return upGpsSettingsProxy;
    }

    @Override
    protected boolean needRequestNow(H5Event event) {
        // A missing "immediate" param counts as true, so an immediate request is the default.
        return NebulaHelper.optBoolean(event.getParam(), "immediate", true);
    }
}
