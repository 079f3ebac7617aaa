/*
 * Bind reply whose JSON data object Gson reads into the field data. The accessors use other names,
 * so renaming them leaves parsing unchanged, while renaming the field would not.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.binding.data.server.bean.DeviceBindResBean;

public class DeviceBindResponse extends CommonResponse {
    private DeviceBindResBean data;

    public DeviceBindResBean getDeviceBindResponse() {
        return data;
    }

    public void setDeviceBindResponse(DeviceBindResBean deviceBindResponse) {
        this.data = deviceBindResponse;
    }
}
