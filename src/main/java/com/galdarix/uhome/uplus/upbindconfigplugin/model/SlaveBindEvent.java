/*
 * Pairs a slave bind event name with the device bound at that step, as passed to
 * SlaveBindCallback.onSlaveEvent; both fields are null until set.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.model;

public class SlaveBindEvent {

    private String bindEvent;
    private BindSuccess successDevice;

    public String getBindEvent() {
        return bindEvent;
    }

    public void setBindEvent(String bindEvent) {
        this.bindEvent = bindEvent;
    }

    public BindSuccess getSuccessDevice() {
        return successDevice;
    }

    public void setSuccessDevice(BindSuccess successDevice) {
        this.successDevice = successDevice;
    }
}
