/*
 * Builds the resource description Uninstall acts on, copying name, type and version from the
 * page's event parameters.
 */
package com.galdarix.uhome.nebula.resource.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.resource.UpResourcePluginInfo;
import com.galdarix.uhome.uplus.plugins.resource.action.Uninstall;

public class NebulaUninstall extends Uninstall<H5Event, H5Event> {
    @Override
    protected UpResourcePluginInfo getUpResourcePluginInfo(H5Event o) {

        String name = o.getParam().getString("name");
        String type = o.getParam().getString("type");
        String version = o.getParam().getString("version");

        // These are the same three fields as NebulaInstall, so both actions identify a resource
        // the same way, and nothing is validated here.
        UpResourcePluginInfo pluginInfo = new UpResourcePluginInfo();
        pluginInfo.setName(name);
        pluginInfo.setType(type);
        pluginInfo.setVersion(version);

        return pluginInfo;

    }
}
