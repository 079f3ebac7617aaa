package com.galdarix.uhome.updevice.device.model;

import com.galdarix.uhome.updevice.device.api.UpDeviceModel;

/**
 * 设备型号: a name and a description, empty until set.
 */
public class UpDeviceModelBase implements UpDeviceModel {

    private String name = "";
    private String description = "";

    @Override
    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String description() {
        return description;
    }
}
