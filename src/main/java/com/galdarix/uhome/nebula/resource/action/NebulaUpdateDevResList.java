/*
 * Builds the device description UpdateDeviceResList needs from the page's event parameters,
 * without the name and version that install and uninstall use.
 */
package com.galdarix.uhome.nebula.resource.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.resource.UpResourcePluginInfo;
import com.galdarix.uhome.uplus.plugins.resource.action.UpdateDeviceResList;

public class NebulaUpdateDevResList extends UpdateDeviceResList<H5Event, H5Event> {
    @Override
    protected UpResourcePluginInfo getUpResourcePluginInfo(H5Event o) {

        // Reads five device fields and copies each unchecked into the plugin info, so a key the
        // page omits passes on as whatever getString returns.
        String type = o.getParam().getString("type");
        String model = o.getParam().getString("model");
        String typeId = o.getParam().getString("typeId");
        String prodNo = o.getParam().getString("prodNo");
        String typeCode = o.getParam().getString("typeCode");

        UpResourcePluginInfo pluginInfo = new UpResourcePluginInfo();
        pluginInfo.setType(type);
        pluginInfo.setModel(model);
        pluginInfo.setTypeId(typeId);
        pluginInfo.setProdNo(prodNo);
        pluginInfo.setTypeCode(typeCode);

        return pluginInfo;
    }
}
