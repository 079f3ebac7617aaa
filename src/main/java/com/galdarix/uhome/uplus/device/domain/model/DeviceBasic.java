package com.galdarix.uhome.uplus.device.domain.model;

/**
 * The older device list's basic record: the device layer's DeviceBasic (name, position, online)
 * plus whether the user may edit the device, as the cloud list gives it.
 */
public class DeviceBasic extends com.galdarix.uhome.updevice.model.DeviceBasic {

    private String editable;

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }
}
