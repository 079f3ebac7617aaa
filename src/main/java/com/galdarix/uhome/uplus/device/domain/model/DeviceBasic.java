package com.galdarix.uhome.uplus.device.domain.model;

/**
 * The older device list's basic record: the device layer's DeviceBasic (name, position, online)
 * plus whether the user may edit the device (1 editable), as the cloud list gives it.
 */
public class DeviceBasic extends com.galdarix.uhome.updevice.model.DeviceBasic {

    private int editable;

    public int getEditable() {
        return editable;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }
}
